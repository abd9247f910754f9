/*
 * Sends each download the WebView asks for to another app by firing an ACTION_VIEW intent for its
 * URL, so no bytes are fetched here; the context given to the constructor is the one that starts
 * that activity.
 */
package com.hb.universal.ui.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.hb.common.android.util.Logger;

public class FileDownloadListener
        implements DownloadListener
{

    private static final String TAG = FileDownloadListener.class.getName();

    private Context context;

    public FileDownloadListener(Context context)
    {
        this.context = context;
    }

    @Override
    public void onDownloadStart(final String url,
                                final String userAgent,
                                final String contentDisposition,
                                final String mimetype,
                                final long contentLength)
    {
        Logger.d(TAG, url);
        // With a null context the URL is only logged and the download is dropped.
        if (context != null)
        {
            Uri uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(i);
        }
    }

}
