/*
 * Stand-in for cn.finalteam.okhttpfinal.OkHttpFinalConfiguration (OkHttpFinal 2.x): the settings
 * OkHttpFinal is started with. The app sets only the debug flag.
 */
package cn.finalteam.okhttpfinal;

public class OkHttpFinalConfiguration {

    final boolean debug;

    private OkHttpFinalConfiguration(Builder builder) {
        this.debug = builder.debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
