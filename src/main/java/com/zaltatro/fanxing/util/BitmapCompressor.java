/*
 * Compresses an image into an in-memory byte stream bounded by a byte budget, using RxJava.
 * Builder chooses the source, either a Bitmap or a Uri with a Context, and holds the limits and
 * schedulers. build() wraps the builder, and each compress method reads its settings from it.
 * compressFromUri opens the Uri, derives scaled decode options, reopens and decodes, then
 * compresses. compressFromBitmap does only the final compress step. Work runs on workScheduler and
 * results arrive on resultScheduler.
 */
package com.zaltatro.fanxing.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.jiajixin.nuwa.Hack;

import com.zaltatro.android.support.config.SupportConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BitmapCompressor {
	/**
	 * The builder is held by reference, not copied, and every pipeline step reads its settings
	 * from it.
	 */
	private Builder builder;

	private BitmapCompressor(Builder builder) {
		if(SupportConfig.hackEnabled){System.out.println(Hack.class);}	
		this.builder = builder;
	}

	/**
	 * This is true only for a compressor built with Builder(Bitmap) and a non-null bitmap; the Uri
	 * constructor leaves bitmap null.
	 */
	public boolean hasSourceBitmap() {
		return builder.bitmap != null;
	}

	/**
	 * 从Uri中取得图片，并压缩到指定大小
	 */
	public final Observable<ByteArrayOutputStream> compressFromUri() {
		// The returned Observable is cold: nothing is opened or decoded until a caller subscribes.
		// The whole chain runs on workScheduler and is switched to resultScheduler at the end.
		return Observable.just(builder.uri)
				.subscribeOn(builder.workScheduler)
				.flatMap(new Func1<Uri, Observable<InputStream>>() {
					{
						if(SupportConfig.hackEnabled){System.out.println(Hack.class);}
					}

					@Override
					public Observable<InputStream> call(Uri uri) {
						// This reads builder.uri rather than the uri parameter; both hold the same
						// value.
						return Observable.just(ImageUtil.openUriStream(
								builder.context, builder.uri));
					}
				})
				.flatMap(new Func1<InputStream, Observable<BitmapFactory.Options>>() {
					{
						if(SupportConfig.hackEnabled){System.out.println(Hack.class);}
					}

					@Override
					public Observable<BitmapFactory.Options> call(
							InputStream inputStream) {
						// The options are derived from the first stream and maxDimension, which
						// defaults to 2048.
						return Observable.just(ImageUtil.getScaledOptions(
								inputStream, builder.maxDimension));
					}
				})
				.flatMap(new Func1<BitmapFactory.Options, Observable<Bitmap>>() {
					{
						if(SupportConfig.hackEnabled){System.out.println(Hack.class);}
					}

					@Override
					public Observable<Bitmap> call(BitmapFactory.Options options) {
						// Decoding uses a second, freshly opened stream of the same Uri together
						// with the options from the previous step.
						return Observable.just(ImageUtil.decodeStream(
								options,
								ImageUtil.openUriStream(builder.context,
										builder.uri)));
					}
				})
				.flatMap(new Func1<Bitmap, Observable<ByteArrayOutputStream>>() {
					{
						if(SupportConfig.hackEnabled){System.out.println(Hack.class);}
					}

					@Override
					public Observable<ByteArrayOutputStream> call(Bitmap bitmap) {
						// With the defaults, the target is 2 * 1024 * 1024 = 2,097,152 bytes at
						// quality 90.
						return Observable.just(ImageUtil.compressToSize(bitmap,
								builder.maxBytes, builder.quality));
					}
				}).observeOn(builder.resultScheduler);
	}

	/**
	 * 从当前图片中取得图片，并压缩到指定大小
	 */
	public final Observable<ByteArrayOutputStream> compressFromBitmap() {
		// Callers are expected to check hasSourceBitmap first, because a Uri-built compressor
		// passes a null bitmap into compressToSize here.
		return Observable.just(builder.bitmap)
				.subscribeOn(builder.workScheduler)
				.flatMap(new Func1<Bitmap, Observable<ByteArrayOutputStream>>() {
					{
						if(SupportConfig.hackEnabled){System.out.println(Hack.class);}
					}

					@Override
					public Observable<ByteArrayOutputStream> call(Bitmap bitmap) {
						return Observable.just(ImageUtil.compressToSize(bitmap,
								builder.maxBytes, builder.quality));
					}
				}).observeOn(builder.resultScheduler);
	}

	public static class Builder {
		private Bitmap bitmap;
		private Uri uri;
		private Context context;
		/**
		 * The default limits are 2048 for maxDimension, a 2 MiB byte budget, and quality 90 within
		 * Bitmap's 0 to 100 compress range. Decoding and compressing run on the computation pool,
		 * and results are delivered on the Android main thread.
		 */
		private int maxDimension = 2048;
		private int maxBytes = 2 * 1024 * 1024;
		private int quality = 90;
		private Scheduler workScheduler = Schedulers.computation();
		private Scheduler resultScheduler = AndroidSchedulers.mainThread();

		public Builder(Bitmap bitmap) {
			if(SupportConfig.hackEnabled){System.out.println(Hack.class);}	
			this.bitmap = bitmap;
		}

		/**
		 * bitmap stays null here, so only compressFromUri has a source to work with.
		 */
		public Builder(Uri uri, Context context) {
			this.uri = uri;
			this.context = context;
		}

		public final BitmapCompressor build() {
			return new BitmapCompressor(this);
		}
	}
}
