package com.mirotor.appdna;

/**
 * Receives the outcome of an operation performed on a source.
 * 
 * @param <Source>
 * @param <Result>
 */
public interface Callback<Source, Result> {

    /**
     * Called when the operation on the source succeeded.
     * 
     * @param source
     * @param results
     */
    void onSuccess(Source source, Result results);

    /**
     * Called when the operation on the source failed.
     * 
     * @param source
     * @param t
     */
    void onError(Source source, Throwable t);
}
