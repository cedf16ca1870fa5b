/*
 * An Android screen that lets the user pick gallery images from a three-column grid, up to a limit
 * the caller passes in, and hands compressed copies back. onCreate checks the storage permission,
 * and then initView fills mPicRoutes from MediaStore, builds the thumbnail cache and wires the
 * grid. Grid position 0 is an extra cell, and image k sits at position k+1, so every lookup
 * subtracts one. Thumbnails decode in AddImageAsyn tasks started by loadBitmaps for the visible
 * cells; each result goes into mLruCache and is found again through the path tag that getView sets
 * on the cell. Confirming runs SaveCompressBitmap, which writes JPEG copies into saveDir and posts
 * their ';'-joined paths through EventBus.
 */
package com.talretia.shop.photopicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.LayoutParams;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.campus.progress.CashProgress;
import com.talretia.shop.R;
import com.talretia.shop.util.DialogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NotifyPicsAdd extends BaseActivity implements OnClickListener{

	private Cursor cursor;
	private int gWidth;
	/**
	 * Defaults to 0 when the extra is absent, and then no image can be selected, because
	 * selectedCount < count is never true.
	 */
	private int count;  //最多可选择的图片数量
	/**
	 * Both are resolved once in initView before the cursor loop, but only photoIndex is read, by
	 * showImage.
	 */
	private int photoIndex,nameIndex;  //图片地址索引，图片名称索引
	private GridView gridView;
	/**
	 * Keyed by file path and sized in bytes; it is created only after the cursor loop in initView.
	 */
	private LruCache<String, Bitmap> mLruCache;
	private List<PicRoute> mPicRoutes = new ArrayList<PicRoute>();  //图片路径列表
	private MyAdpters myAdpters = new MyAdpters();
	/**
	 * onScroll stores these because onScrollStateChanged does not receive the visible range but
	 * needs it when scrolling stops.
	 */
	private int mFirstVisibleItem;  //第一个可见的图片
	private int mVisibleItemCount;  //可见图片的数量
	private String saveDir;
	/**
	 * Kept equal to selectedList.size(); the click handler changes both together.
	 */
	private int selectedCount = 0;
	private List<String> selectedList = new ArrayList<String>();
	private List<Map<String, Bitmap>> bitmapList = new ArrayList<Map<String,Bitmap>>();
	
	/**
	 * 首次进入界面时加载可见的图片
	 */
	private boolean isFirstEnterThisActivity = true;
	
	/**
	 * Set to false when the caller passes album=1; it picks which IPitcureSelEvent constructor
	 * SaveCompressBitmap posts.
	 */
	public boolean flagContainPhoto = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notify_pics_add);
		super.onCreate(savedInstanceState);		

	      // Without the permission, initView does not run here; on a grant it runs from
	      // onRequestPermissionsResult, and on the settings-page branch it does not run at all in
	      // this instance.
	      if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
	              != PackageManager.PERMISSION_GRANTED) {

	          if (ActivityCompat.shouldShowRequestPermissionRationale(this,
	                  Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

	              //打开应用设置页面
	              Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	              Uri uri = Uri.fromParts("package", "com.talretia.shop", null);
	              intent.setData(uri);
	              this.startActivity(intent);

	          } else {

	        		//请求存储权限
	              ActivityCompat.requestPermissions(this,
	                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                      1);
	          }
	      }else{
	      	initView();
	      }	        
	}
	public void initView(){
		//返回、确定button设置事件
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.add).setOnClickListener(this);
		//从Intent获取前个activity的数据
		gridView = (GridView)findViewById(R.id.gridview);
		count = getIntent().getIntExtra("count", 0);	
		int album = getIntent().getIntExtra("album", 0);
		if(album == 1){
			//如果不是相机选取图片
			flagContainPhoto = false;
		}
		// Build.VERSION.SDK is the API level as a string, so this pads the grid only on API 11 and
		// above.
		if (Integer.parseInt(Build.VERSION.SDK) > 10) {
            gridView.setPadding(5, 5, 5, 5);
        }

        try {
            // The width is split into three columns after reserving 20 pixels, e.g. (1080 - 20) /
            // 3 = 353. If this throws, gWidth stays 0.
            gWidth = (getWindowManager().getDefaultDisplay().getWidth() -  20)/ 3;
        }
        catch (Exception e) {
        }

        // Images are listed only when storage is mounted; otherwise the grid shows just cell 0.
        if (creatImagePath()) {    

        	String columns[] = new String[] { 
        			MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID, 
                    MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.DISPLAY_NAME
            };

            // With no selection and no sort order, all images come back in the provider's own
            // order.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,null, null, null);      

            photoIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);  //显示的名称，包含文件名后缀

            // showImage prepends each row, so the list ends up in reverse cursor order.
            while (cursor.moveToNext()) {              
                showImage();           
            } 
                  
        }		

        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // One fifth of the heap limit in bytes, e.g. a 256 MB heap gives about 51 MB. sizeOf below
        // also counts bytes, so the units match.
        final int cacheSize = maxMemory / 5;
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
        	@Override
        	protected int sizeOf(String key, Bitmap bitmap) {
        		return bitmap.getRowBytes() * bitmap.getHeight();
        	}     	
        };  

        gridView.setOnScrollListener(new ScrollListenerImpl());
        gridView.setAdapter(myAdpters);

        gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent ,View view, int position, long id) {
				// Deselecting is always allowed. Selecting is allowed only while below count, e.g.
				// with count 3 a fourth tap shows the toast and changes nothing.
				if (position != 0) {
					PicRoute picRoute = mPicRoutes.get(position - 1); 
					if (picRoute.getIsSelect()) {
						picRoute.setIsSelect(false);
						selectedCount--;						
						// Removes the first entry equal to this path.
						selectedList.remove(picRoute.getPath());
						((ImageView)view.findViewById(R.id.delet)).setImageResource(R.drawable.select_icon);					
					}else {
						if (selectedCount < count) {
							picRoute.setIsSelect(true);
							System.out.println(">>"+picRoute.getPath());
							selectedList.add(picRoute.getPath());
							selectedCount++;
							((ImageView)view.findViewById(R.id.delet)).setImageResource(R.drawable.selected_icon);
						}else {
							Toast.makeText(NotifyPicsAdd.this, "你最多只能选择"+count+"张图片", Toast.LENGTH_SHORT).show();
						}			
					}
					// The button shows progress as "确定(selected/count)" and returns to the plain
					// label at zero.
					if (selectedCount != 0) {
						((TextView)findViewById(R.id.add)).setText("确定("+selectedCount+"/"+count+")");
					}else {
						((TextView)findViewById(R.id.add)).setText("确定");
					}
					
				}else if (position == 0) {
					// The extra cell ends the screen with result code 1 and sends no selection.
					setResult(1);
					finish();					
				}		
			}
		});
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
      switch (requestCode) {
        case 1: {
          // An empty grantResults, as when the request is interrupted, is treated as a denial.
          if (grantResults.length > 0
                  && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        	  initView();
          } else {
              DialogUtils.showToast(this, "授权失败");
          }
        }
      }
    }
	
	private class ScrollListenerImpl implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			mFirstVisibleItem = firstVisibleItem;
			mVisibleItemCount = visibleItemCount;

			// The first onScroll with visible items covers the initial screen, since idle is
			// reported only after a real scroll. The flag makes this load run once.
			if (isFirstEnterThisActivity && visibleItemCount > 0) {

				System.out.println("---> 第一次进入该界面");
				loadBitmaps(firstVisibleItem, visibleItemCount);
				isFirstEnterThisActivity = false;
			}		
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Decoding waits for idle so that cells passing by during a fling are never loaded.
			if (scrollState == SCROLL_STATE_IDLE) {
				System.out.println("---> GridView停止滑动  mFirstVisibleItem="+mFirstVisibleItem+",mVisibleItemCount="+mVisibleItemCount);
				loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
			}
		}
	}

	private void showImage() {

        // i is always 0, so each entry goes to the head of the list.
        int i = 0;
        String photoPath = cursor.getString(photoIndex);

    	PicRoute picRoute = new PicRoute();
    	picRoute.setPath(photoPath);
    	mPicRoutes.add(i, picRoute); //插入到列表头部，列表为查询结果的逆序
	}

	/**
	 * 为ImageView设置图片
	 * */
	private void setImageForImageView(String path, ImageView imageview) {
		Bitmap bitmap = getBitmapFromLruCache(path);
		if (bitmap != null) {
			imageview.setImageBitmap(bitmap);
		} else {
			// The placeholder stays until AddImageAsyn delivers the bitmap.
			imageview.setImageResource(R.drawable.add_pic);
		}
	}

	/**
	 * 为该屏幕中的方格加载位图
	 * */
	private void loadBitmaps(int firstVisibleItem, int visibleitemCount){

		// This walks grid positions, not list indexes. For example, first=0 and count=9 loads
		// mPicRoutes[0..7] and skips cell 0.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleitemCount; i++) {   
			try {
				//第0格是拍照入口，图片从第1格开始
				if (i-1 >= 0) {   
				PicRoute picRoute = mPicRoutes.get(i - 1);
				String path = mPicRoutes.get(i - 1).getPath();
				Bitmap bitmap = getBitmapFromLruCache(path);
				if (bitmap == null) {
					// Pending loads are not tracked, so running again before a task finishes
					// starts another task for the same path. addBitmapToLruCache keeps only the
					// first result.
					AddImageAsyn addImageAsyn = new AddImageAsyn(picRoute);
					addImageAsyn.execute("");
					System.out.println("--->XXXXX 图片" + path + "不在缓存中,所以从SDCard读取");					
				} else {
					System.out.println("--->OOOOO 图片在缓存中=" + path + ",从缓存中取出即可");
					// getView tags each cell with its path, so this finds the cell only while it
					// is on screen.
					ImageView mImageView = (ImageView)gridView.findViewWithTag(path);
					if (mImageView != null && bitmap != null) {
						mImageView.setImageBitmap(bitmap);
					}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as an index shifted by removals in AddImageAsyn, stops
				// loading the rest of the range.
				break;
			}
			
			
		}
	}

	/**
	 * 添加Bitmap到LruCache
	 * */
	public void addBitmapToLruCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a key wins; later ones are dropped.
		if (getBitmapFromLruCache(key) == null) {
			mLruCache.put(key, bitmap);
		}
	}

	/**
	 * 从LruCache中取Bitmap
	 * */
	public Bitmap getBitmapFromLruCache(String key) {	
		return mLruCache.get(key);
	}

	public boolean creatImagePath(){
        boolean sdCardExist;
		// The folder is created before the mount check runs.
		saveDir = Tools.getExternDir()+"/notify";
		File path = new File(saveDir);
		if (!path.exists()) {
			path.mkdirs();
		}
		// Returns true only when external storage is mounted, and toasts otherwise.
		sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (!sdCardExist){
        	Toast.makeText(this, "SD无效或没有插入!", Toast.LENGTH_SHORT).show();
        }else {
			return sdCardExist;
		}
        return false;
	}
	
	/*
	 * description:对压缩的图片进行保存,不足之处是没办法指定压缩后图片的大小<br>
	 * 压缩后的图片大小取决于质量压缩系数 <br>
	 */
	public String saveCompressBitmp(String srcpath,int i) {
		System.out.println("srcpath:"+srcpath);
		DateFormat dateFormat = new DateFormat();
		// The name is a timestamp to the second plus the batch index i, so files in one batch
		// differ by i.
		String fileName = dateFormat.format("yyyyMMddhhmmss", Calendar.getInstance(Locale.CHINA)).toString() + String.valueOf(i) +".jpg";
		File jpgFile = new File(saveDir, fileName);
		System.out.println("==>"+jpgFile.toString());
		String string = "";
		try {
		    if (!jpgFile.exists()) {
		    	jpgFile.createNewFile();
			}
			// FileOutputStream truncates any file already at this name.
			FileOutputStream fos = new FileOutputStream(jpgFile);
			// On a null result the empty file is left in place and "" is returned, so
			// doInBackground drops this image.
			Bitmap photo = Tools.getCompressBitmap(srcpath, 800, 480);
			if (photo != null) {
				// JPEG quality 80.
				photo.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();
				string = jpgFile.getAbsolutePath();
			}
		} catch (FileNotFoundException e1) {
			// Every failure returns "", which the caller treats as skipped.
			return string;
		} 
		catch (IOException e2) {
			return string;
		}catch (NullPointerException e) {				
			return string;		
		}
		return string;
	}

	private Bitmap getSmallBitmap(String filePath,double zoom) {    
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    // The first pass reads only the dimensions, so the sample size can be chosen before any
	    // pixels are decoded.
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, options);

	    // The sample size targets a height of about 100*zoom, and is at least 1. For example,
	    // height 2000 and zoom 2 give 2000/200 = 10.
	    int height = (int) ((float) options.outHeight/(float) (100*zoom));
	    if (height <= 1) {
	    	height = 1;
	    }
	    	
	    options.inSampleSize = height;

	    options.inJustDecodeBounds = false;   //按采样率解码实际图片
	    options.inPurgeable = true;
        // RGB_565 uses 2 bytes per pixel instead of 4.
        options.inPreferredConfig = Bitmap.Config.RGB_565;  
        options.inInputShareable = true;
	    return BitmapFactory.decodeFile(filePath, options);  
	}
	@Override
	public void onClick(View v) {
		if (v == findViewById(R.id.back)) {
			finish();
		}else if (v == findViewById(R.id.add)) {			
			// Disabling the button stops a second save task; the activity finishes when the task
			// ends.
			findViewById(R.id.add).setEnabled(false);
			
			for (int i = 0; i < selectedList.size(); i++) {
			  System.out.println(selectedList.get(i));
            }
			// Paths are processed in the order they were selected.
			new SaveCompressBitmap().execute(selectedList);
			
		}
	}
	public class MyAdpters extends BaseAdapter{

		@Override
		public int getCount() {
			// The extra item is the cell at position 0.
			return mPicRoutes.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return mPicRoutes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call, but on recycled views it is replaced by the
			// stored tag.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(NotifyPicsAdd.this).inflate(R.layout.pic_item, null);
				LayoutParams param =new LayoutParams(gWidth, gWidth);
				convertView.setLayoutParams(param);
				viewHolder.pic = (ImageView)convertView.findViewById(R.id.pic_);
				viewHolder.stutus = (ImageView)convertView.findViewById(R.id.delet);
				convertView.setTag(viewHolder);	
							
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			if (position != 0) {
				PicRoute picRoute = mPicRoutes.get(position - 1);
				// The placeholder is reset first, because a recycled view may still show another
				// image.
				viewHolder.pic.setImageResource(R.drawable.add_pic);
				// This tag is how loadBitmaps and AddImageAsyn find the cell later.
				viewHolder.pic.setTag(picRoute.getPath());
				setImageForImageView(picRoute.getPath(), viewHolder.pic);		
				viewHolder.stutus.setVisibility(View.VISIBLE);							
				if (picRoute.getIsSelect()) {
					viewHolder.stutus.setImageResource(R.drawable.selected_icon);
				}else {
					viewHolder.stutus.setImageResource(R.drawable.select_icon);
				}								

			}else if (position == 0) {
				viewHolder.pic.setImageResource(R.drawable.take_more_pic);
				viewHolder.stutus.setVisibility(View.GONE);
			}		
			return convertView;
		}		
	}

	/**
	 * 异步处理图片，对图片加入缓存
	 * */
	public class AddImageAsyn extends AsyncTask< String, Integer, Bitmap>{

		String path ;
        PicRoute picRoute ;
        ImageView imageView;
		public AddImageAsyn(PicRoute pRoute)  {
        path = pRoute.getPath();
        this.picRoute = pRoute;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				// The cell is looked up by path at completion because it may have been recycled
				// for another image by then. It is null once the cell is off screen.
				imageView = (ImageView)gridView.findViewWithTag(path);
				
				if (imageView != null) {
					imageView.setImageBitmap(result);
					// Only bitmaps whose cell is still visible are cached; others are decoded
					// again on a later load.
					addBitmapToLruCache(path, result);
				}
				myAdpters.notifyDataSetChanged();
			}else {
				//无法读取的图片从列表中移除
		        mPicRoutes.remove(picRoute);
				myAdpters.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {					
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap ;
			try {
				bitmap = Tools.getCompressBitmap(path,200,200);
			} catch (Exception e) {
				// Utils.getImage is tried only when the first decoder throws; a null from either
				// leads to removal in onPostExecute.
				bitmap = Utils.getImage(path,200,200);
			}		
			return bitmap;
		}
		
	}
	private class SaveCompressBitmap extends AsyncTask<List<String>,Integer,String>{
	    CashProgress mProgress;
		@Override
		protected void onPostExecute(String result) {
			System.out.println("result:"+result);
			if (mProgress != null) {
				mProgress.chanelProgress();
				mProgress = null;			
			}
            // Callers that passed album=1 get the two-argument event.
            if(flagContainPhoto){
            	EventBus.getDefault().post(new IPitcureSelEvent(result));
            }else{
            	EventBus.getDefault().post(new IPitcureSelEvent(result, 1));
            }
            
            mPicRoutes.clear();
            finish();	            	
			super.onPostExecute(result);
		}
	
		@Override
		protected void onPreExecute() {
			mProgress = new CashProgress(NotifyPicsAdd.this);
	        mProgress.showProgress("图片处理中...");
			super.onPreExecute();
		}
	
		@Override
		protected String doInBackground(List<String>... params) {
			String path = "";
			System.out.println("doInBackground");
			for (int i = 0; i < params[0].size(); i++) {
				System.out.println("params:"+params[0]);
			    String str = saveCompressBitmp(params[0].get(i),i);
			    System.out.println("string:"+str);
			    // Non-empty paths are joined with ';'. For example, three images with the second
			    // failing give "a;c", and no successes give "".
			    if (str.length() > 0) {
					if (path.length() == 0) {
						path = str;
					}else {
						path = path+";"+str;
					}
				}	
			}
			return path;
		}
	
	}
	public class ViewHolder{
		public ImageView pic;
		public ImageView stutus;
	}
	public class PicRoute{
		String path = "";
		/**
		 * Selection lives on the entry rather than the view, so it survives view recycling.
		 */
		boolean ISSELECT = false;
		public void setPath(String string){
			this.path = string;		
		}
		public String getPath(){
			return this.path;		
		}
		public void setIsSelect(boolean isselect){
			this.ISSELECT = isselect;		
		}
		public boolean getIsSelect(){
			return this.ISSELECT;		
		}
	}
}
