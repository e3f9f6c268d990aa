package com.jalmetec.mioshow.beans;

/**
 * 分页内容
 * 
 */
public class Pagination {
}
