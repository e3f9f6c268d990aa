package com.jalmetec.mioshow.beans;

/**
 * Base of every reply bean. The parsers in parsexml look up the field named result on a bean's
 * direct superclass, so every bean they fill extends this class directly.
 */
public class ResultData {
    /**
     * "0" on success, otherwise the server's numeric error code; null when the reply held none.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
