/*
 * Turns bracketed emoticon labels into inline images, both in displayed text and through an
 * emoticon picker that types into an EditText. A static block pairs each label in strArrayPage1
 * with the drawable at the same position in resIdPage1 and stores one quoted regex per label; the
 * getSmiledText overloads run every pattern over a Spannable and attach ImageSpans. The
 * four-argument constructor builds the picker: one grid page per row of resIdPage1, page dots
 * recoloured by PagerListener, and an item click that inserts the label with its image at the
 * cursor. A separate soft-reference bitmap cache, keyed by string, loads GIF files from
 * Constant.GIF_FOLDER.
 */
package com.drasarel.community;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.drasarel.chat.adapter.EmotionImgAdapter;
import com.drasarel.chat.adapter.EmotionPagerAdapter;
import com.drasarel.chat.util.ChatImageLoader;
import com.evsarex.common.ui.imageProcess.utils.MXImageLoader;
import com.evsarex.config.Constant;
import com.evsarex.utils.CommonUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.vellarex.evsarex.R;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MoxinCommentFaceUtils {
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    /**
     * Maps each compiled, quoted label pattern to its drawable id; the static block fills it once
     * and everything else only reads it.
     */
    private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();
    private Context mContext;
    private View mView;
    private ViewPager mViewPager;
    @SuppressWarnings("unused")
    private RadioGroup face_button;

    /**
     * One dot view per picker page; PagerListener holds this same array and recolours it.
     */
    private ImageView[] points;
    private LinearLayout chat_face_point_loy;
    private EditText mEditField;
    private PagerListener mPagerListener;


    // 添加表情
    private static int[][] resIdPage1 = new int[][]
		{{ R.drawable.emoji_001, R.drawable.emoji_002, R.drawable.emoji_003,
        R.drawable.emoji_004, R.drawable.emoji_005,R.drawable.emoji_006,
		R.drawable.emoji_007, R.drawable.emoji_008, R.drawable.emoji_009,
		R.drawable.emoji_010, R.drawable.emoji_011,R.drawable.emoji_012,
		R.drawable.emoji_013, R.drawable.emoji_014, R.drawable.emoji_015,
		R.drawable.emoji_016, R.drawable.emoji_017,R.drawable.emoji_018
		},{ R.drawable.emoji_019, R.drawable.emoji_020, R.drawable.emoji_021,
        R.drawable.emoji_022, R.drawable.emoji_023,R.drawable.emoji_024,
		R.drawable.emoji_025, R.drawable.emoji_026, R.drawable.emoji_027,
		R.drawable.emoji_028, R.drawable.emoji_029,R.drawable.emoji_030,
		R.drawable.emoji_031, R.drawable.emoji_032, R.drawable.emoji_033,
		R.drawable.emoji_034, R.drawable.emoji_035,R.drawable.emoji_036
		},{ R.drawable.emoji_037, R.drawable.emoji_038, R.drawable.emoji_039,
        R.drawable.emoji_040, R.drawable.emoji_041,R.drawable.emoji_042,
		R.drawable.emoji_043, R.drawable.emoji_044, R.drawable.emoji_045,
		R.drawable.emoji_046, R.drawable.emoji_047,R.drawable.emoji_048,
		R.drawable.emoji_049, R.drawable.emoji_050, R.drawable.emoji_051,
		R.drawable.emoji_052, R.drawable.emoji_053,R.drawable.emoji_054
		},{ R.drawable.emoji_055, R.drawable.emoji_056, R.drawable.emoji_057,
        R.drawable.emoji_058, R.drawable.emoji_059,R.drawable.emoji_060,
		R.drawable.emoji_061, R.drawable.emoji_062, R.drawable.emoji_063,
		R.drawable.emoji_064, R.drawable.emoji_065,R.drawable.emoji_066,
		R.drawable.emoji_067, R.drawable.emoji_068, R.drawable.emoji_069,
		R.drawable.emoji_070, R.drawable.emoji_071,R.drawable.emoji_072
		},{ R.drawable.moya_001, R.drawable.moya_002, R.drawable.moya_003,
        R.drawable.moya_004, R.drawable.moya_005,R.drawable.moya_006,
		R.drawable.moya_007, R.drawable.moya_008, R.drawable.moya_009,
		R.drawable.moya_010, R.drawable.moya_011,R.drawable.moya_012,
		R.drawable.moya_013, R.drawable.moya_014, R.drawable.moya_015,
		R.drawable.moya_016, R.drawable.moya_017,R.drawable.moya_018
		},{ R.drawable.moya_019, R.drawable.moya_020, R.drawable.moya_021,
        R.drawable.moya_022, R.drawable.moya_023,R.drawable.moya_024,
		R.drawable.moya_025, R.drawable.moya_026, R.drawable.moya_027,
		R.drawable.moya_028, R.drawable.moya_029,R.drawable.moya_030,
		R.drawable.moya_031, R.drawable.moya_032, R.drawable.moya_033,
		R.drawable.moya_034, R.drawable.moya_035,R.drawable.moya_036
		},{ R.drawable.moya_037, R.drawable.moya_038, R.drawable.moya_039,
        R.drawable.moya_040, R.drawable.moya_041,R.drawable.moya_042,
		R.drawable.moya_043, R.drawable.moya_044, R.drawable.moya_045,
		R.drawable.moya_004
		}};


	/**
	 * Must mirror resIdPage1 row by row. The static block reads strArrayPage1[i][j] for every j of
	 * resIdPage1[i], and the picker uses the grid position as the column. A row shorter than its
	 * resIdPage1 row therefore fails class initialisation, and a reordered entry inserts the wrong
	 * label. There are seven rows: six of 18 and one of 10.
	 */
	private static String[][] strArrayPage1 = new String[][]{
		{"[草泥马]", "[神马]", "[浮云]", "[给力]","[围观]", "[威武]", "[熊猫]", "[兔子]", "[奥特曼]",

        "[囧]", "[互粉]", "[礼物]", "[呵呵]", "[嘻嘻]", "[哈哈]", "[可爱]", "[可怜]", "[挖鼻屎]"
		},{"[吃惊]", "[害羞]", "[挤眼]", "[闭嘴]", "[鄙视]", "[爱你]", "[泪]", "[偷笑]", "[亲亲]",

		"[生病]", "[太开心]", "[懒得理你]", "[右哼哼]", "[左哼哼]", "[嘘]", "[衰]", "[委屈]", "[吐]"
		},{"[打哈欠]", "[抱抱]", "[怒]", "[疑问]", "[馋嘴]", "[拜拜]", "[思考]", "[汗]","[困]",

		"[睡觉]", "[钱]", "[失望]", "[酷]", "[花心]", "[哼]", "[鼓掌]", "[晕]", "[悲伤]"
		},{"[抓狂]", "[黑线]", "[阴险]", "[怒骂]", "[心]", "[伤心]", "[猪头]", "[ok]","[耶]",

		"[good]", "[不要]", "[赞]", "[来]", "[弱]", "[蜡烛]", "[钟]", "[话筒]", "[蛋糕]"
		},{"[come手势]", "[good手势]", "[bad手势]", "[nono手势]", "[ok手势]","[yeh手势]",
		"[moya亲亲]","[moya偷笑]", "[傻眼]","[兴奋]", "[再见]","[moya可怜]",
		"[moya可爱]","[moya吃惊]","[吐白沫]", "[moya呵呵]","[moya哈哈]", "[moya哼]"
		},{"[喜欢]", "[嘘！安静]", "[moya嘻嘻]", "[moya困]",
            "[moya失望]",
			 "[奸笑]",
			 "[好吃]",
			 "[moya委屈]",
			 "[moya害羞]",
			 "[moya怒]",
			 "[moya思考]","[打哈秋]", "[抛媚眼]",
			 "[moya抱抱]", "[流汗]", "[流泪]", "[moya爱你]",  "[moya生病]"
		},{"[moya疑问]","[moya睡觉]","[moya花心]","[见钱眼开]",
			 "[调皮]","[送花]","[moya鄙视]","[moya闭嘴]","[moya鼓掌]","[nono手势]"
		 }} ;

	/**
	 * Looks up a drawable id by resource name in the app's own package; getIdentifier returns 0
	 * when no such drawable exists.
	 */
	public static int getImageResource(Context context, String name) {
		int img = context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
		return img;
	}
	
	/**
	 * Runs every pattern in the given map over text and loads that GIF for each match, setting it
	 * on the view. The view ends up showing the GIF of the last match in the map's iteration
	 * order; a null load leaves the previous drawable. The builder serves only as the matcher's
	 * input.
	 */
	public void getGif(GifImageView FrImage,Context c,  Map<Pattern, Integer> emoticons, String text)  
	 {  
	         SpannableStringBuilder builder = new SpannableStringBuilder(text);  
	        	for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) 
	    		{  
	    			Matcher matcher = entry.getKey().matcher(builder);  
	    			while (matcher.find()) 
	    			{  
	    				GifDrawable d = ChatImageLoader.loadGif(c, entry.getValue());
	    				if(d != null) 
	    				{
	    					FrImage.setDrawingCacheEnabled(false);  
	    					FrImage.setImageDrawable(d);  
	    				}
	    			}  
	    		}  
	 } 

	 /**
	  * Needs mView, chat_face_point_loy and imageLoader set first, which the constructor does
	  * before calling it. Builds one 5dp dot per page, seven for the current table, then one
	  * inflated grid per page.
	  */
	 public void initViewPager1() {
		 int initSize = resIdPage1.length;

		 points = new ImageView[initSize];
		 // Removing old dots first keeps the dot count equal to the page count if this runs again.
		 chat_face_point_loy.removeAllViews();
	     for (int i = 0; i < initSize; i++) {
	            ImageView point = new ImageView(mContext);
	            point.setBackgroundResource(R.drawable.guide_dot_white);
	            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                    CommonUtils.dip_To_px(mContext, 5), CommonUtils.dip_To_px(mContext, 5));
	            params.setMargins(0, 0, CommonUtils.dip_To_px(mContext, 5), 2);
	            point.setLayoutParams(params);
	            chat_face_point_loy.addView(point);
	            points[i] = point;
	     }

	     // All dots start with the white background; one turns black only once onPageSelected
	     // fires.
	     mPagerListener = new PagerListener(points);
	     
	 	 // This local shadows the field. The field is then replaced by the pager found inside
	 	 // mView, so the ViewPager passed to the constructor is no longer held.
	 	 ViewPager mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
		 mViewPager.setOnPageChangeListener(mPagerListener);
		 this.mViewPager = mViewPager;
		
		 List<View> views = new ArrayList<View>();
		 for (int i = 0; i < resIdPage1.length; i++) {
		        View contentView = LayoutInflater.from(mContext).inflate(R.layout.emotion_gridview, null);
		        GridView gridView = (GridView) contentView.findViewById(com.evsarex.lib.R.id.gridView);
		        gridView.setSelector(R.drawable.chat_face_bg);
		        // The tag carries the page index, which EmotionItemClick later uses as the row of
		        // strArrayPage1.
		        gridView.setTag(Integer.valueOf(i));
		        EmotionImgAdapter adapter = new EmotionImgAdapter(mContext, resIdPage1[i]);
		        adapter.setImageLoader(imageLoader);
		        gridView.setAdapter(adapter);
		        gridView.setOnItemClickListener(new EmotionItemClick((Integer) gridView.getTag(), strArrayPage1, 1));
		        views.add(contentView);
		 }
		
		 mViewPager.setAdapter(new EmotionPagerAdapter(views));
	 }
	
	 /**
	  * Handles a tap on one picker grid: index is the page and the grid position is the column.
	  * Only type 1 acts. It inserts the label at [index][position], using the adapter item cast to
	  * Integer as the drawable id, at density 1.5f, so a 48px-wide image shows 32px wide.
	  */
	 class EmotionItemClick implements AdapterView.OnItemClickListener {
		
		    int index;
			String[][] strArray;
			int type;  
			public EmotionItemClick(int index, String[][] strArray, int type) {
				this.index = index;
				this.strArray = strArray;
				this.type = type;
			}
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (type == 1) {
					insertDrawableToText(
							(Integer) parent.getAdapter().getItem(position), strArrayPage1[index][position], 1.5f);
				}
		 }
	 }
    /**
     * Wraps text in a Spannable from the shared factory and attaches image spans at each
     * drawable's intrinsic size.
     */
    public static Spannable getSmiledText(Context context , CharSequence text){
    	Spannable spannable = spannableFactory.newSpannable(text);
    	addSmiles(context , spannable );
    	return spannable ;
    }
    
    /**
     * The text argument is not read: spans are added to the given builder in place, and that same
     * builder is returned.
     */
    public static Spannable getSmiledText(Context context , CharSequence text,SpannableStringBuilder spannable){
    	addSmiles(context , spannable );
    	return spannable ;
    }

    /**
     * Same as the two-argument form, but every image is shrunk by density, as getDrawableByDensity
     * shows.
     */
    public static Spannable getSmiledText(Context context , CharSequence text , float density){
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context , spannable , density);
        return spannable ;
    }

    public static Spannable getSmiledText(Context context , CharSequence text , float density,SpannableStringBuilder spannable){
        addSmiles(context , spannable , density);
        return spannable ;
    }

    MXImageLoader imageLoader = null;
    /**
     * Every MySoftRef is registered with this queue. Once the collector clears a cached bitmap,
     * its reference appears here and cleanCache can drop the map entry.
     */
    private ReferenceQueue<Bitmap> referenceQueue;
    private BitmapFactory.Options opts;
    private Hashtable<String,MySoftRef> hashRefs;
    /**
     * Carries its own map key, so an enqueued reference can be removed from hashRefs without
     * searching the table.
     */
    private class MySoftRef extends SoftReference<Bitmap>{
        public MySoftRef(Bitmap r, ReferenceQueue<Bitmap> q, String key) {
            super(r, q);
            _key = key;
        }
        private String _key = "0001L";
   }
    
    /**
     * Returns the cached bitmap while it is still live. A cleared entry is dropped and the file
     * decoded again, as it is for a missing key. Example: sourceid "12" reads Constant.GIF_FOLDER
     * + "12.gif"; if decoding fails, null comes back and nothing is cached.
     */
    public Bitmap GetBitmapFromRes(String sourceid){
    	Bitmap bitmap = null;
    	String keyRes = "" + sourceid;
    	MySoftRef ref = hashRefs.get(keyRes);
    	if( ref != null ){
    		bitmap = ref.get();
    		if(bitmap == null){
    			hashRefs.remove(keyRes);
    			bitmap = BitmapFromRes( sourceid );
    		}
    	}else{
    		bitmap = BitmapFromRes( sourceid );
    	}
    	
    	return bitmap;
    	
    }
    
    /**
     * Decodes the GIF file as a still Bitmap and caches it only when decoding returned one.
     */
    private Bitmap BitmapFromRes( String sourceid ){
    	String keyRes = "" + sourceid;
		String path = Constant.GIF_FOLDER + sourceid + ".gif";
    	Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeFile(path);

	    if( bmp != null ){
	    	addMyCacheBitmap( bmp,keyRes );
		}

    	return bmp;
    }
    
    /**
     * Stores bmp only if the key has no entry or its bitmap was collected. A key that still holds
     * a live bitmap keeps it, and bmp is ignored.
     */
    public void addCacheBitmap( Bitmap bmp,String key ){
    	MySoftRef ref = hashRefs.get(key);
    	if( ref != null ){
    		Bitmap bitmap = ref.get();
    		if(bitmap == null){
    			hashRefs.remove(key);
    			addMyCacheBitmap(bmp, key);
    		}
    	}else{
    		addMyCacheBitmap(bmp, key);
    	}
    	
    	
    }
    
    /**
     * Purges collected entries before each insert, so the table does not keep filling with cleared
     * references.
     */
    private void addMyCacheBitmap( Bitmap bmp,String key ){
    	cleanCache();
    	MySoftRef ref = new MySoftRef(bmp, referenceQueue, key);
    	hashRefs.put(key, ref);
    	
    	
    }
    private void cleanCache() {
        if (referenceQueue == null) return ;
        Reference<? extends Bitmap> obj = null;
          // Each polled reference can be cast to MySoftRef because only MySoftRef instances are
          // created with this queue.
          while ((obj = referenceQueue.poll()) != null) {
          MySoftRef delRef = (MySoftRef)(obj);
          hashRefs.remove(delRef._key);
        }
    }
    
    /**
     * Returns at once and does the work on a new thread. That thread purges collected entries,
     * empties the image loader's memory cache and this table, then asks the VM to collect and
     * finalize.
     */
    public void clearCache(){
        new Thread( new Runnable() {
			@Override
			public void run() {
				
				cleanCache();
				if( imageLoader != null ){
					imageLoader.clearMemory();
				}
				if( hashRefs != null ){
					hashRefs.clear();
				}
				System.gc();
				System.runFinalization();
			}
		})
	      .start();

	}
    
    static {
        // Static initialisers run in source order, so the arrays above already exist when this
        // block pairs label [i][j] with drawable [i][j] at class load.
        for (int i = 0; i < resIdPage1.length; i++) {
			for (int j = 0; j < resIdPage1[i].length; j++) {
				addPattern(emoticons, strArrayPage1[i][j], resIdPage1[i][j]);
			}
		}

	}
   
    /**
     * For each match, image spans lying wholly inside the match are removed and replaced. If any
     * overlapping span reaches outside the match, the match is left alone, so an existing larger
     * image is not split. Example: a match at 4..8 replaces a span at 4..8 but is skipped when a
     * span covers 2..8. Returns true once at least one span was set.
     */
    private static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);

            while (matcher.find()) {
                boolean set = true;
                for (ImageSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    spannable.setSpan(new ImageSpan(context, entry.getValue()),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return hasChanges;
    }

    /**
     * Sets the bounds to the intrinsic size divided by density, truncated to int. A 50x50 drawable
     * at density 1.5 becomes 33x33; density 1 keeps the intrinsic size.
     */
    private static Drawable getDrawableByDensity(Context context , int id , float density)
    {
        Drawable d = context.getResources().getDrawable(id);
        try {
            d.setBounds(0, 0, (int) (d.getIntrinsicWidth() / density), (int) (d.getIntrinsicHeight() / density));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Follows the same span-replacement rule as the two-argument addSmiles; only the image
     * differs, a drawable whose bounds are scaled by density.
     */
    private static boolean addSmiles(Context context, Spannable spannable , float density) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
             Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
				boolean set = true;
                for (ImageSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
						spannable.removeSpan(span);
					else {
						set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    Drawable d = getDrawableByDensity( context , entry.getValue() , density ) ;
                    spannable.setSpan(new ImageSpan(d),
                            matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            }
         }

        return hasChanges;
     }

	/**
	 * Tracks the current picker page by painting the dot at that index black and every other dot
	 * white.
	 */
	class PagerListener implements ViewPager.OnPageChangeListener {
		
		ImageView[] imgArray;
	
		public PagerListener(ImageView[] array) {
			this.imgArray = array;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int index) {
			for (int i = 0; i < imgArray.length; i++) {
				imgArray[i]
						.setBackgroundResource(i == index ? R.drawable.guide_dot_black
								: R.drawable.guide_dot_white);
			}
		}
	}
    /**
     * Quoting makes the brackets match literally. Pattern keys compare by identity, so a label
     * listed twice, such as "[nono手势]", becomes two map entries.
     */
    private static void addPattern(Map<Pattern,Integer> map , String smile , int resource){
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    private static void addPattern(Map<Pattern,String> map , String smile , String resource){
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

	/**
	 * Order matters here: the cache structures, the dot container and imageLoader must exist
	 * before initViewPager1, which reads them. view must contain both the dot container and a view
	 * with id view_pager.
	 */
	public MoxinCommentFaceUtils(Context context,View view, EditText mEditField, ViewPager mViewPager) {
		super();
		this.mContext = context;
		this.mView = view;
		this.mEditField = mEditField;
		this.mViewPager = mViewPager;

		hashRefs = new Hashtable<String, MySoftRef>();
		referenceQueue = new ReferenceQueue<Bitmap>();

		opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		
		chat_face_point_loy = (LinearLayout) mView.findViewById(R.id.chat_face_point_loy);
		imageLoader = new MXImageLoader(context);
		initViewPager1();
	}

    /**
     * Leaves hashRefs, referenceQueue, the views and imageLoader null. GetBitmapFromRes and
     * addCacheBitmap read hashRefs directly, so they need the four-argument constructor.
     */
    public MoxinCommentFaceUtils() {
    }

    /**
     * @Description 功能描述 向输入框里添加Drawable
     */
    private void insertDrawableToText(int resId, String key , float density) {
        // The label text itself goes into the field under the image span, so getText still holds
        // the bracketed label for later matching against the emoticon patterns.
        SpannableString ss = new SpannableString(key);
        Drawable d = getDrawableByDensity(mContext, resId, density);
        if (null != d) {
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
            ss.setSpan(span, 0, key.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Inserts at the selection start; any selected text is kept, not replaced.
            mEditField.getText().insert(mEditField.getSelectionStart(), ss);
        }
    }

}
