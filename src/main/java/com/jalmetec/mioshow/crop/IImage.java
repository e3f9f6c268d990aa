package com.jalmetec.mioshow.crop;

/**
 * One image of an IImageList.
 */
public interface IImage {
}
