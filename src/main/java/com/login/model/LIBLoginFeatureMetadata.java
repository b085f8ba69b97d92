package com.login.model;

/**
 * How many downloads of each kind are free before login (login) or before prime (prime) is asked for.
 */
public class LIBLoginFeatureMetadata {
    public enum TypeDownload {PDF, MCQ}

    private int pdf_download_login;
    private int pdf_download_prime;
    private int mcq_download_login;
    private int mcq_download_prime;

    public int getLimit(TypeDownload type, boolean isPrime) {
        if (type == TypeDownload.PDF) {
            return isPrime ? pdf_download_prime : pdf_download_login;
        }
        return isPrime ? mcq_download_prime : mcq_download_login;
    }
}
