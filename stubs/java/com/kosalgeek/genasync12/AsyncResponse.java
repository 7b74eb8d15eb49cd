package com.kosalgeek.genasync12;

/**
 * Replacement for the genasync12 library (not served here): receives the server's answer of a
 * PostResponseAsyncTask on the main thread.
 */
public interface AsyncResponse {
    void processFinish(String result);
}
