/*
 * Shadows the hidden PdfProcessor class by name, since it isn't in the public SDK. create reads
 * the whole document once to count its pages. The size getters report one fixed page size, and
 * every other call does nothing.
 */
package com.hb.universal;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test-side stand-in for the platform's PDF engine behind PdfRenderer, which Robolectric lacks: it
 * counts the document's pages and draws nothing.
 */
@Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
public class ShadowPdfProcessor {
    /**
     * Set only by create, and stays 0 until then.
     */
    private int pages;

    /**
     * Empty, so the platform's own constructor never runs.
     */
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        InputStream in = new FileInputStream(input.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads the descriptor to its end into memory before any matching.
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        // ISO-8859-1 maps each byte to one char, so binary streams can't break the decoding. The
        // negative lookahead skips /Type /Pages page-tree nodes, so only leaf pages count; for
        // example, three page objects give 3.
        Matcher page = Pattern.compile("/Type\\s*/Page(?!s)").matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
        while (page.find())
            pages++;
        // A document with no page objects fails to load with an IOException.
        if (pages == 0)
            throw new IOException("not a PDF");
    }

    @Implementation
    protected int getNumPages() {
        return pages;
    }

    @Implementation
    protected int getPageWidth(int index) {
        // Every page reports the same 595 by 842 size, whatever its index.
        return 595;
    }

    @Implementation
    protected int getPageHeight(int index) {
        return 842;
    }

    @Implementation
    protected void retainPage(int index) {
    }

    @Implementation
    protected void releasePage(int index) {
    }

    @Implementation
    protected void renderPage(int index, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean renderFormFields) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}
