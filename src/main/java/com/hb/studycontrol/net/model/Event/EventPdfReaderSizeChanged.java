/*
 * Holds a flag for a PDF reader size change: normal or full screen.
 */
package com.hb.studycontrol.net.model.Event;

/**
 * PDF 阅读区大小变化（.Event_PdfReader_SizeChanged）
 */
public class EventPdfReaderSizeChanged {
    /** 0 普通，1 全屏 */
    private int sizeFlag;

    public int getSizeFlag() {
        return sizeFlag;
    }

    public void setSizeFlag(int sizeFlag) {
        this.sizeFlag = sizeFlag;
    }
}
