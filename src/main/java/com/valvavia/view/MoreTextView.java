package com.valvavia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valvavia.callback.ImageLoadListener;
import com.valvavia.cache.ImageCache;
import com.valvavia.loader.ImageLoader;
import com.cyvelix.model.Response;
import com.cyvelix.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于解析文本中是否有图片链接信息，并将其显示为图片
 */
public class MoreTextView extends TextView
{

    /**
     * Holds the URL, span bounds and SpannableString of one match; only a successful load (error
     * status 0) updates anything, so after a failure the URL stays in loadingUrls and this view
     * does not request it again.
     */
    public class ImageSpanCallback implements ImageLoadListener
    {

        @Override
        public void onImageLoaded(Response resp)
        {
            if (resp.getErrorStatus() == 0)
            {
                imageCache.put(url, resp.getBitmap());
                ImageSpan span = new ImageSpan(getContext(), resp.getBitmap());
                text.setSpan(span, start, end, 33);
                // Skips the refresh if the view's text has since changed, so a late image cannot
                // bring back old text.
                if (text.toString().equals(getText().toString()))
                {
                    setText(text, bufferType);
                }
                loadingUrls.remove(url);
            }
        }

        private String url;
        private int start;
        private int end;
        private SpannableString text;

        public ImageSpanCallback(String url, int start, int end, SpannableString text)
        {
            this.url = url;
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }


    private ImageCache imageCache;
    /**
     * URLs with a load in flight, keyed by URL; the values are empty strings that nothing reads.
     */
    private Map<String, String> loadingUrls;
    /**
     * Type from the latest setText, reused when a callback re-applies the text.
     */
    private android.widget.TextView.BufferType bufferType;

    public MoreTextView(Context context)
    {
        super(context);
        loadingUrls = new HashMap<String, String>();
        imageCache = ImageCache.INSTANCE;
        ResourceUtils.init(context);
    }

    public MoreTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadingUrls = new HashMap<String, String>();
        imageCache = ImageCache.INSTANCE;
        ResourceUtils.init(context);
    }

    public MoreTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadingUrls = new HashMap<String, String>();
        imageCache = ImageCache.INSTANCE;
        ResourceUtils.init(context);
    }

    private void applyImageSpan(Matcher matcher, SpannableString s)
    {
        String imageUrl = matcher.group(1);
        Object image = imageCache.get(imageUrl);
        // A cache entry equal to the LOADING marker is treated as a miss and gets the placeholder.
        if (image != null && image != "LOADING")
        {
            ImageSpan span = new ImageSpan(getContext(), (Bitmap)image);
            s.setSpan(span, matcher.start(), matcher.end(), 33);
        } else
        {
            ImageSpan span = new ImageSpan(getContext(), BitmapFactory.decodeResource(getResources(), ResourceUtils
                    .getDrawableId("image_type")));
            int start = matcher.start();
            int end = matcher.end();
            s.setSpan(span, start, end, 33);
            if (!loadingUrls.containsKey(imageUrl))
            {
                loadingUrls.put(imageUrl, "");
                ImageLoader.INSTANCE.loadImage(getContext(), matcher.group(1), new ImageSpanCallback(imageUrl, start, end, s));
            }
        }
    }

    @Override
    public void setText(CharSequence text, android.widget.TextView.BufferType type)
    {
       // The scheme group is optional, so bracketed text starting with :// also matches, and the
       // link may not contain another [.
       Pattern p = Pattern.compile("\\[((https|http|ftp|rtsp|mms)?://[^\\[]*)\\]");
        SpannableString s = new SpannableString(text);
        Matcher matcher = p.matcher(text);
        bufferType = type;
        if (matcher != null)
        {
            while (matcher.find()) 
            {
                applyImageSpan(matcher, s);
            }
        }
        super.setText(s, type);
    }
}
