/*
 * Shows up to MAX_NUM avatar images in a grid; when the list belongs to the current user and holds
 * fewer than MAX_NUM beans, it adds one extra "add avatar" cell at the end. Every cell is a square
 * whose side is worked out once from the screen width. getView tags each view so code holding it
 * can tell a real avatar from the add cell. clearMemory empties the shared list and the image
 * caches.
 */
package com.drasarel.personal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drasarel.personal.bean.AvatarBean;
import com.evsarex.base.BaseApplication;
import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.evsarex.utils.ToolsUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.vellarex.evsarex.R;

import java.util.List;

public class AvatarListAdapter extends BaseAdapter {
    
    public final static int MAX_NUM = 8;
    
    private LayoutInflater inflater;
    private Context mContext;
    private int imageWidth;
    private MXImageLoader imageLoader;
    private boolean isMySelf;
    private List<AvatarBean> avatarDatas;
    private DisplayImageOptions mCicleOptions;

    public AvatarListAdapter(Context context, List<AvatarBean> data, boolean mySelf) {
        this.mContext = context;
        this.avatarDatas = data;
        this.isMySelf = mySelf;

        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(outMetrics);
        
        // Four cells share the screen width left after removing the pixel value ToolsUtils.dip2px
        // gives for 50. For example, a 1080px-wide screen where that value is 150 gives (1080 -
        // 150) / 4 = 232px per side.
        imageWidth = (outMetrics.widthPixels- ToolsUtils.dip2px(context, 50))/4 ;
        
        imageLoader=new MXImageLoader(context);
        inflater = LayoutInflater.from(context);
        
        if (mCicleOptions == null) {
            // Every load uses ic_default as the placeholder, empty-URL and failure image, and is
            // cached in memory and on disc; the rounded displayer uses a radius of 0.
            mCicleOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ic_default)
             .showImageForEmptyUri(R.drawable.ic_default)
             .showImageOnFail(R.drawable.ic_default)
             .cacheInMemory()
             .cacheOnDisc()
             .bitmapConfig(Bitmap.Config.ARGB_8888)
             .displayer(new RoundedBitmapDisplayer(0))
             .imageScaleType(ImageScaleType.EXACTLY)
             .build();
        }
    }
    
    @Override
    public int getCount() {
        if (isMySelf) {
            // For the user's own list, an extra slot for the add cell is counted until the limit
            // is reached. For example, 3 avatars give 4 cells, while 8 or more give exactly the
            // list size.
            return (avatarDatas.size() >= MAX_NUM) ? avatarDatas.size() : avatarDatas.size()+1;
        }else{
            return avatarDatas.size();
        }
    }
    
    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers must read beans from the list they passed
        // in.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // A new item view is inflated on every call and convertView is ignored, so each cell gets
        // its size, image and tag from scratch.
        View view = inflater.inflate(R.layout.item_imageview, null);
        ImageView imageView = (ImageView)view.findViewById(R.id.item_image);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
        imageView.setLayoutParams(params);
        
        AvatarBean data = null;
        // Positions past the end of the list, which only occur in the extra slot, leave data null
        // and fall through to the add cell.
        if (position < avatarDatas.size()) {
            data = avatarDatas.get(position);
        }
       
        if (data != null) {
            String avatarUrl = data.getAvatarUrl();
            // With an empty URL no load is started, and the image view keeps whatever the layout
            // defines.
            if (!TextUtils.isEmpty(avatarUrl)) {
                BaseApplication.sImageLoader.displayThumbnailImage(avatarUrl, imageView, mCicleOptions, 0, 0);
            }
            // Tag 1 marks a real avatar and -1 marks the add cell.
            view.setTag(1);
        }else {
            imageView.setImageBitmap(imageLoader.decodeResource(mContext.getResources(), R.drawable.bg_add_avatar));
            view.setTag(-1);
        }
        return view;
    }

    /**
     * Clears the very list object the caller passed in, so getCount then returns 1 for the user's
     * own list and 0 otherwise.
     */
    public void clearMemory(){
        avatarDatas.clear();
        BaseApplication.sImageLoader.clearMemoryCache();
        imageLoader.clearMemory();
        mCicleOptions = null;
    }
}
