package com.britenex.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Solid-colour drawables.
 */
public class BitmapDrawableEx
{
	/** A drawable filled with color (ARGB, -1 = white). */
	public BitmapDrawable create(Context context, int color)
	{
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
