package com.jalmetec.mioshow.beans;

/**
 * What FileRecvListener.doRecvNotify hands over about a file about to be received. No receiver
 * reads any member yet.
 */
public class FileRecvNotify {
}
