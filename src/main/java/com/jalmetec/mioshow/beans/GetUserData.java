/*
 * Adds no fields, so it carries only the inherited result code.
 */
package com.jalmetec.mioshow.beans;

public class GetUserData extends ResultData {
}
