/*
 * VideoView that reads the video's pixel size from its metadata when a URI is set, then measures
 * itself to the largest box with that aspect ratio that the parent allows.
 */
package com.allelin.easytouch.view.customview

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView

class RecordedVideoView : VideoView{

    var mVideoWidth: Int = 0
    var mVideoHeight: Int = 0

    constructor(context: Context): super(context) {
    }

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int): super(context, attributeSet, defStyle) {
    }

    override fun setVideoURI(uri: Uri?) {
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(context, uri)
        mVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
        mVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
        retriever.release()
        super.setVideoURI(uri)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = View.getDefaultSize(mVideoWidth, widthMeasureSpec)
        var height = View.getDefaultSize(mVideoHeight, heightMeasureSpec)
        // Until a URI is set both sizes are 0, so the ratio step is skipped and the default sizes
        // are kept.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Cross-multiplying compares the two ratios without division. For example, a 1920x1080
            // video in a 1080x1920 box gives 1920*1920 > 1080*1080, so height becomes
            // 1080*1080/1920 = 1080.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight
            }
        }
        setMeasuredDimension(width, height)
    }
}
