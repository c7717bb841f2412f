/*
 * Stand-in for cn.finalteam.okhttpfinal.FileDownloadCallback (OkHttpFinal 2.x): the callback of
 * HttpRequest.download. A class, since the app's subclasses call super. Every method runs on the
 * main thread; exactly one of onDone and onFailure ends a download.
 */
package cn.finalteam.okhttpfinal;

public class FileDownloadCallback {

    public FileDownloadCallback() {
    }

    public void onStart() {
    }

    /**
     * @param progress     percent of the file written so far
     * @param networkSpeed bytes per second since the download started
     */
    public void onProgress(int progress, long networkSpeed) {
    }

    public void onFailure() {
    }

    public void onDone() {
    }
}
