package com.mivorio.dev623845.app700479;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public void a(GlideBuilder builder) {
        // Assigns PREFER_ARGB_8888, four bytes per pixel, to the builder.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
