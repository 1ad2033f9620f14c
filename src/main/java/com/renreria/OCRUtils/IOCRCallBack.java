/*
 * Callback interface that hands OCR result text to its implementer.
 */
package com.renreria.OCRUtils;

//定义一个接口
public interface IOCRCallBack {
    public void getOCRCallBackResult(String ocrdata);
}
