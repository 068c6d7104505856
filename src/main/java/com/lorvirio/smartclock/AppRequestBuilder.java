/*
 * Extends Glide's RequestBuilder so that chained calls made while building a load keep returning
 * an AppRequestBuilder, whose options are AppRequestOptions. Each option setter reads the
 * builder's current options and, the first time it is needed, switches them to an
 * AppRequestOptions copy. It then stores the setter's result back in the inherited requestOptions
 * field and returns this builder. Inherited methods for loading, listeners, thumbnails,
 * transitions, error builders and cloning are overridden to cast the super result to this type, so
 * the extra setters stay reachable after them. Builders come from AppRequestManager.as through the
 * four-argument constructor, or from an existing builder through the two-argument one, as
 * asFileRequest does for downloads.
 */
package com.lorvirio.smartclock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Every option setter in this class follows one pattern. If getMutableOptions() is already an
 * AppRequestOptions, that object's setter result is stored in requestOptions. Otherwise a new
 * AppRequestOptions takes requestOptions' settings through apply, then receives the new value, and
 * is stored in requestOptions. Either way the setter changes
 * this builder and returns it, so the returned reference and the receiver are the same object.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable
{

    /**
     * Builds a new builder for transcodeClass from the state of another builder of any transcode
     * type. asFileRequest uses it to turn this builder into a File request. What exactly is
     * carried over is decided by the Glide super constructor.
     */
    AppRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Starting point for a fresh builder. AppRequestManager.as calls it with its glide, itself as
     * the manager and its context, so each load started through that manager's as, asBitmap, load
     * and related methods gets one of these.
     */
    AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * The File builder is created from this one first, and DOWNLOAD_ONLY_OPTIONS is applied afterwards, so they act on
     * top of the state taken from this builder.
     */
    @CheckResult
    @NonNull
    protected AppRequestBuilder<File> asFileRequest() {
        // Here .apply resolves to the override further down, so the chain stays typed as
        // AppRequestBuilder<File> without a cast at this point.
        return new AppRequestBuilder<>(File.class, this)
                .apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * See {@link AppRequestOptions#sizeMultiplier(float)}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // Nothing here enforces the 0 to 1 range; the value reaches the options object unchanged.
        // In the else branch apply(requestOptions) must run before sizeMultiplier, or the old
        // settings would be applied after the new value instead of under it.
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The setter's return value is stored rather than assumed to be the same object, so
            // the field ends up holding whatever AppRequestOptions hands back. With
            // sizeMultiplier(0.5f), that object is the one carrying 0.5.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).sizeMultiplier(sizeMultiplier);
        } else {
            // After this branch runs, requestOptions itself is an AppRequestOptions. The object it
            // pointed to before only serves as the source of apply and is not the one that
            // receives the new multiplier.
            requestOptions = new AppRequestOptions()
                    .apply(requestOptions)
                    .sizeMultiplier(sizeMultiplier);
        }
        // Returning this instead of a copy means a caller still holding an earlier reference to
        // the builder sees this change too.
        return this;
    }

    /**
     * See {@link AppRequestOptions#useUnlimitedSourceGeneratorsPool(boolean)}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The flag goes through unchanged; false is forwarded just like true, and this method
            // adds no default or check of its own.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).useUnlimitedSourceGeneratorsPool(flag);
        } else {
            // This branch reads the requestOptions field directly, not getMutableOptions(), as the
            // source for apply, and then points the field at the new copy.
            requestOptions = new AppRequestOptions()
                    .apply(requestOptions)
                    .useUnlimitedSourceGeneratorsPool(flag);
        }
        return this;
    }

    /**
     * Applies {@link AppRequestOptions#useAnimationPool(boolean)}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The dispatch matches sizeMultiplier; only the AppRequestOptions method called and
            // the flag passed to it differ.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).useAnimationPool(flag);
        } else {
            requestOptions = new AppRequestOptions()
                    .apply(requestOptions)
                    .useAnimationPool(flag);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#onlyRetrieveFromCache(boolean)}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // In the else branch requestOptions is reassigned to a new object, so anything still holding the
        // previous requestOptions does not see this or later settings.
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).onlyRetrieveFromCache(onlyRetrieveFromCache);
        } else {
            requestOptions = new AppRequestOptions()
                    .apply(requestOptions)
                    .onlyRetrieveFromCache(onlyRetrieveFromCache);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#diskCacheStrategy(DiskCacheStrategy)}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // @NonNull is only an annotation, so a null strategy is not stopped here and reaches
            // AppRequestOptions.diskCacheStrategy as given.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
        } else {
            requestOptions = new AppRequestOptions()
                    .apply(requestOptions)
                    .diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#priority(Priority)}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The Priority value is forwarded without any mapping or comparison against the
            // priority already stored.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).priority(priority);
        } else {
            requestOptions = new AppRequestOptions()
                    .apply(requestOptions)
                    .priority(priority);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#placeholder(Drawable)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // Null is allowed by the annotation and is forwarded as is. This method does not swap
            // it for a resource id or clear any other setting itself.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).placeholder(drawable);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#placeholder(int)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // Passing an int resource id selects this overload rather than the Drawable one. The
            // id is not resolved to a Drawable here; it is handed to
            // AppRequestOptions.placeholder(int) as a number.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).placeholder(resourceId);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#fallback(Drawable)}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // A null Drawable is forwarded like any other. The int overload below is chosen
            // instead whenever the argument is an int.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).fallback(drawable);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).fallback(drawable);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#fallback(int)}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).fallback(resourceId);
        } else {
            // Here the new AppRequestOptions receives the copied settings first and the fallback
            // id last, so the id is applied on top of what was copied.
            requestOptions = new AppRequestOptions().apply(requestOptions).fallback(resourceId);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#error(Drawable)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        // This overload only changes the options. error(RequestBuilder) further down is a
        // different method, which hands a whole builder to the super class.
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).error(drawable);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).error(drawable);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#error(int)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // A call such as error(0) picks this int overload, not the Drawable one, and the 0 is
            // forwarded unchanged.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).error(resourceId);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).error(resourceId);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#theme(Resources.Theme)}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The theme may be null and is passed on without being checked or resolved here.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).theme(theme);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).theme(theme);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#skipMemoryCache(boolean)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The boolean is forwarded as given. Calling skipMemoryCache(false) after
            // skipMemoryCache(true) simply runs the AppRequestOptions setter again with the new
            // value.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).skipMemoryCache(skip);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).skipMemoryCache(skip);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#override(int, int)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // Both sizes are forwarded exactly as given. There is no check here that they are
            // positive, so override(0, 0) or negative values reach AppRequestOptions unchanged.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).override(width, height);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).override(width, height);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#override(int)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> override(int size) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // A single size goes to AppRequestOptions.override(int). How that one number is turned
            // into a width and height is left to that method.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).override(size);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).override(size);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#signature(Key)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The Key is not copied or wrapped here; the same reference is handed to
            // AppRequestOptions.signature.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).signature(signature);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).signature(signature);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#set(Option, Object)
     */
    @CheckResult
    @NonNull
    public <T> AppRequestBuilder<TranscodeType> set(@NonNull Option<T> option, @NonNull T value) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The type parameter T ties value to option at compile time, so an Option<Integer>
            // cannot be paired with a String. At run time the pair is passed on without further
            // checks.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).set(option, value);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).set(option, value);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#decode(Class)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> decodeClass) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // Class<?> sets no bound linking decodeClass to TranscodeType, so the compiler accepts
            // any class here, and the builder's transcode type is left untouched.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).decode(decodeClass);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).decode(decodeClass);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#encodeFormat(Bitmap.CompressFormat)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The CompressFormat is forwarded without checking it against the format set by
            // format(DecodeFormat) or by any other setter.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).encodeFormat(format);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).encodeFormat(format);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#encodeQuality(int)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // @IntRange(from = 0, to = 100) is only seen by lint tools. A call like
            // encodeQuality(150) or encodeQuality(-1) still reaches AppRequestOptions unchanged.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).encodeQuality(quality);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).encodeQuality(quality);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#frame(long)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The parameter is a long, and its lower bound of 0 is an annotation only. A negative
            // value is not rejected by this method.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).frame(frameTimeMicros);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).frame(frameTimeMicros);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#format(DecodeFormat)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The DecodeFormat is handed to AppRequestOptions.format as given, with no comparison
            // against earlier settings.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).format(format);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).format(format);
        }
        return this;
    }

    /**
     * @see AppRequestOptions#disallowHardwareConfig()
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> disallowHardwareConfig() {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // Takes no argument, so a second call just runs the same AppRequestOptions method
            // again on the stored options.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).disallowHardwareConfig();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).disallowHardwareConfig();
        }
        return this;
    }

    /**
     * @see AppRequestOptions#downsample(DownsampleStrategy)
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The strategy object is forwarded by reference. The @NonNull on it is not enforced at
            // run time here.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).downsample(strategy);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).downsample(strategy);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#timeout(int)}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> timeout(@IntRange(from = 0) int timeoutMs) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The range annotation is a lint hint. timeout(0) sits on its lower bound, and a
            // negative value is still forwarded because nothing here checks it.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).timeout(timeoutMs);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).timeout(timeoutMs);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#optionalCenterCrop()}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // Like the other no-argument setters, it relies entirely on AppRequestOptions for its
            // effect. This method only chooses whether to copy the options first.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).optionalCenterCrop();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).optionalCenterCrop();
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#centerCrop()}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> centerCrop() {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // If the options are already AppRequestOptions, their own centerCrop is called and its
            // result replaces the field. Otherwise the copy is made first.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).centerCrop();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#optionalFitCenter()}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).optionalFitCenter();
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#fitCenter()}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> fitCenter() {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The dispatch is the same as for the other no-argument setters. Only the
            // AppRequestOptions method that is called differs.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).fitCenter();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).fitCenter();
        }
        return this;
    }

    /**
     * Applies {@link AppRequestOptions#optionalCenterInside()}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).optionalCenterInside();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).optionalCenterInside();
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#centerInside()}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> centerInside() {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // No argument is involved, so the only state this method touches is the requestOptions
            // field.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).centerInside();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).centerInside();
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#optionalCircleCrop()}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> optionalCircleCrop() {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).optionalCircleCrop();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).optionalCircleCrop();
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#circleCrop()}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> circleCrop() {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // After this call, requestOptions holds the object returned by circleCrop on the
            // AppRequestOptions, whichever branch created that object.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).circleCrop();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).circleCrop();
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#transform(Transformation)}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // Only Transformation<Bitmap> is accepted here. Transformations for other resource
            // types go through transform(Class, Transformation) further down.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).transform(transformation);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#transforms(Transformation[])}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transforms) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // A call with no arguments passes a zero-length array, and this method does not check
            // the length. When a caller passes its own array, that same array object is handed
            // over.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).transforms(transforms);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).transforms(transforms);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#optionalTransform(Transformation)}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).optionalTransform(transformation);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).optionalTransform(transformation);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#optionalTransform(Class, Transformation)}.
     *
     * @param <T> The type of the resource that will be transcoded from the given
     *            transformation to a new resource type.
     */
    @CheckResult
    @NonNull
    public <T> AppRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<T> resourceClass,
                                                                     @NonNull Transformation<T> transformation) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // T links resourceClass and transformation, so a Transformation<Bitmap> paired with
            // GifDrawable.class is refused by the compiler.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).optionalTransform(resourceClass, transformation);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).optionalTransform(resourceClass, transformation);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#transform(Class, Transformation)}.
     *
     * @param <T> The type of the resource that will be transcoded from the given
     *            transformation to a new resource type.
     */
    @CheckResult
    @NonNull
    public <T> AppRequestBuilder<TranscodeType> transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // Uses the same compile-time link between resourceClass and transformation as
            // optionalTransform(Class, Transformation), and then forwards both values unchanged.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).transform(resourceClass, transformation);
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).transform(resourceClass, transformation);
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#dontTransform()}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> dontTransform() {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // Goes through the same dispatch as the setters above, so the call on a builder with
            // plain RequestOptions first produces an AppRequestOptions copy.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).dontTransform();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).dontTransform();
        }
        return this;
    }

    /**
     * See {@link AppRequestOptions#dontAnimate()}.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> dontAnimate() {
        if (this.getMutableOptions() instanceof AppRequestOptions) {
            // The last of the option setters. Like the others, it returns this builder, so it can
            // sit anywhere in a chain.
            requestOptions = ((AppRequestOptions) this.getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new AppRequestOptions().apply(requestOptions).dontAnimate();
        }
        return this;
    }


    /**
     * Overriding only narrows the return type. The unchecked cast holds as long as super.apply
     * returns this builder, and it keeps the asFileRequest chain typed as AppRequestBuilder<File>.
     */
    @CheckResult
    @Override
    @NonNull
    public AppRequestBuilder<TranscodeType> apply(
            @NonNull RequestOptions options) {
        return (AppRequestBuilder<TranscodeType>) super.apply(options);
    }


    /**
     * Callers of getDownloadOnlyRequest() always get a File-typed AppRequestBuilder derived from this builder.
     */
    @CheckResult
    @NonNull
    @Override
    protected RequestBuilder getDownloadOnlyRequest() {
        return asFileRequest();
    }

    /**
     * Because the bound is ? super TranscodeType, transition options written for a supertype of
     * the resource type, such as Drawable, are also accepted.
     */
    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }


    /**
     * The annotation allows null, and a null listener is passed to super as is. This override adds
     * nothing but the cast.
     */
    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    /**
     * As with listener, the only change from the super method is the narrowed return type.
     */
    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * The error builder must produce the same TranscodeType as this one, so a builder of another
     * resource type is rejected at compile time.
     */
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        return (AppRequestBuilder<TranscodeType>) super.error(errorBuilder);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (AppRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @CheckResult
    @SafeVarargs
    @NonNull
    @Override
    public final AppRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (AppRequestBuilder<TranscodeType>) super.thumbnail(thumbnails);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // A call such as thumbnail(0.25f) hands the multiplier straight to super, and this
        // override performs no range check.
        return (AppRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Overload resolution picks the most specific load. A String argument goes to load(String)
        // below, and only values whose static type is Object land here.
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (AppRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        // A null Drawable is accepted by the annotation and forwarded. Selecting a Drawable,
        // rather than the Bitmap or Object version, depends on the argument's static type.
        return (AppRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
        // A String argument reaches this overload rather than load(Object). The string is not
        // parsed or checked here before super receives it.
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (AppRequestBuilder<TranscodeType>) super.load(file);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // The boxed Integer type allows null, and an int argument is autoboxed to reach this
        // overload.
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @CheckResult
    @Deprecated
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable URL url) {
        // @Deprecated makes the compiler warn wherever callers use this overload. The cast works
        // the same way as in the other load methods.
        return (AppRequestBuilder<TranscodeType>) super.load(url);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        // This override does not copy the array, so the same reference goes to super.
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // The cast relies on super.clone() keeping this runtime class. Unlike the setters, which
        // return this, it returns a separate object from this builder.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }


}
