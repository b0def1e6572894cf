/*
 * Receives from the photo index the adapter position of the photo that was tapped.
 */
package com.mivorio.dev623845.app700479;

/**
 * Told which photo of the index was tapped.
 */
public interface OnPhotoClickListener {
    void openPhotoDetail(int position);
}
