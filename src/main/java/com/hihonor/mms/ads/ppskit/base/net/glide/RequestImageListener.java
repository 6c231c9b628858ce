/*
 * Reports the outcome of each Glide image load back to a GlideLoadBuild: a failure passes on the
 * exception message and a success passes on whether the image came from somewhere other than the
 * network, each tagged with the load type set beforehand. Both callbacks return false, so Glide
 * still runs its own handling of the target.
 */
package com.hihonor.mms.ads.ppskit.base.net.glide;

import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.hihonor.adsdk.common.log.AdsLogger;

public class RequestImageListener implements RequestListener {
    private static final String TAG = "RequestImageListener";

    @NonNull
    private final GlideLoadBuild glideLoadBuild;
    /**
     * Stays 0 unless setLoadType is called before the load finishes; every report to the builder
     * carries this value.
     */
    private int loadType = 0;

    public RequestImageListener(@NonNull GlideLoadBuild builder) {
        this.glideLoadBuild = builder;
    }

    public void setLoadType(int type) {
        this.loadType = type;
    }

    @Override
    public boolean onLoadFailed(
            @Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // An empty string is sent when Glide gives no exception.
        String exceptionMsg = "";
        if (e != null) {
            exceptionMsg = e.getMessage();
        }
        GlideLoadBuild builder = glideLoadBuild;
        if (builder == null) {
            AdsLogger.error(TAG, "onLoadFailed, glide load image fail msg = "
                    + exceptionMsg + ", model = " + model
                    + ", mGlideLoadBuild is null, return false");
            return false;
        }
        builder.handleImageLoadFailure(exceptionMsg, 1, loadType);
        // Returning false lets Glide go on to show its error placeholder on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(
            Object resource, Object model,
            Target target, DataSource dataSource, boolean isFirstResource
    ) {
        // The resource must be a Drawable, or this cast throws.
        return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
    }

    public boolean handleResourceReady(
            Drawable resource, Object model,
            Target target, DataSource dataSource, boolean isFirstResource
    ) {
        AdsLogger.info(TAG, "onResourceReady, dataSource = " + dataSource);
        // Only REMOTE counts as a fresh fetch: MEMORY_CACHE or DATA_DISK_CACHE gives true, REMOTE
        // gives false, and a null source also gives true.
        boolean fromCache = (dataSource != DataSource.REMOTE);
        GlideLoadBuild builder = this.glideLoadBuild;
        if (builder == null) {
            AdsLogger.error(TAG, "onResourceReady, loadType = "
                    + this.loadType + ", mGlideLoadBuild is null, return false");
            return false;
        }
        builder.handleImageLoadSuccess(fromCache, 1, this.loadType);
        // False leaves Glide to set the drawable on the target itself.
        return false;
    }
}
