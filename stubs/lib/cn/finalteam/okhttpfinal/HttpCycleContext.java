/*
 * Stand-in for cn.finalteam.okhttpfinal.HttpCycleContext (OkHttpFinal 2.x): a screen that owns
 * HTTP tasks under a key (BaseActivity implements it).
 */
package cn.finalteam.okhttpfinal;

public interface HttpCycleContext {
    String getHttpTaskKey();
}
