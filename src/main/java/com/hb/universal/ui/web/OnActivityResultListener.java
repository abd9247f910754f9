/*
 * No-op callback base for callers to subclass; being Serializable lets an instance travel in an
 * intent's extras bundle.
 */
package com.hb.universal.ui.web;

import android.content.Intent;

import java.io.Serializable;

public class OnActivityResultListener implements Serializable
{
    public void onActivityResult(int requestCode, Intent result)
    {
    }
}
