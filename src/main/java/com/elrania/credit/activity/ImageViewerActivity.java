/*
 * A full-screen image gallery that callers start through createInstance with a list of image URLs
 * and a start index. The pager, its page dots and a fragment-backed adapter are joined through a
 * ViewPagerArchon. The shown page index is kept across recreation through saved state. A long
 * press on an image remembers that view and opens a bottom popup whose first button saves the
 * image and whose second only closes it.
 */
package com.elrania.credit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.elrania.credit.R;
import com.elrania.credit.application.AppToast;
import com.elrania.credit.utils.imageviewer.ImageViewPager;
import com.elrania.credit.utils.imageviewer.ImageViewerAdapter;
import com.elrania.credit.utils.imageviewer.UnifiedImageView;
import com.elrania.credit.utils.imageviewer.ViewPagerArchon;

import java.util.ArrayList;

public class ImageViewerActivity extends FragmentActivity
{
    public static final String EXTRA_IMAGE_URLS = "EXTRA_IMAGE_URLS";
    
    public static final String EXTRA_IMAGE_INDEX = "EXTRA_IMAGE_INDEX";
    
    /**
     * Bundle key for the current page, written in onSaveInstanceState and read back in initState.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    
    private ViewPagerArchon _pagerArchon;
    
    private ImageViewPager _imagePager;
    
    /**
     * Holds the image that was last long-pressed. The popup's save button acts on it, and it stays
     * set after the popup closes.
     */
    private UnifiedImageView _imageView;//默认的imageview
    
    private ImageViewerAdapter _imageAdapter;
    
    private ArrayList<String> _urls;
    
    /**
     * The page to open. It is first taken from the intent extra, then overwritten by saved state
     * when the activity is recreated.
     */
    private int _position;//viewpager的位置
    
    /**
     * 
     * @param activity ,urls The image urls,startPosition The clicked image
     *            position
     */
    public static void createInstance(Activity activity, ArrayList<String> urls, int startPosition)
    {
        // The URL list is put in as a serializable extra and read back with getSerializableExtra
        // in initExtras.
        activity.startActivity(new Intent(activity, ImageViewerActivity.class).putExtra(EXTRA_IMAGE_URLS, urls)
                .putExtra(EXTRA_IMAGE_INDEX, startPosition));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // 初始化extra
        initExtras();
        super.onCreate(savedInstanceState);
        // 初始化状态
        initState(savedInstanceState);
        // Order matters here: extras are read first, saved state may then replace the position,
        // and the layout must be set before initView looks up its views.
        setContentView(R.layout.activity_image_viewer);
        initView();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // _imagePager is assigned only in initView, so this relies on onCreate having completed.
        outState.putInt(STATE_POSITION, _imagePager.getCurrentItem());
    }
    
    private void initView()
    {
        _pagerArchon = new ViewPagerArchon(this);
        
        // 设置viewpager
        _imagePager = (ImageViewPager)findViewById(R.id.pagerImageViewer);
        _pagerArchon.setPager(_imagePager);
        // 设置小圆点
        _pagerArchon.setPoints((LinearLayout)findViewById(R.id.layoutImageViewerPoint),
                R.layout.image_viewer_point);
        // 如果是单一的不显示原点
        _pagerArchon.setNoPointWhenSinglePager(true);
        // 设置adapter
        _imageAdapter = new ImageViewerAdapter(getSupportFragmentManager(), _urls);
        //图片长按监听
        _imageAdapter.setOnLongClickListener(new View.OnLongClickListener(){

            @Override
            public boolean onLongClick(View v)
            {
                // The adapter passes in the pressed view, and the cast assumes it is a
                // UnifiedImageView.
                _imageView = (UnifiedImageView)v;
                showPopwindow();
                // Returning true marks the long press as handled, so no normal click follows it.
                return true;
            }
        });
        _pagerArchon.setAdapter(_imageAdapter);
        // Opens at the intent's start index, or at the saved page after recreation.
        _pagerArchon.setCurrentItem(_position);
        
    }
    
    /**
     * 初始化状态
     * @param savedInstanceState
     */
    private void initState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
            _position = savedInstanceState.getInt(STATE_POSITION);
    }
    
    private void showPopwindow()
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.popwindowlayout, null);
        // The popup is sized to fill the window and is made focusable below, so it receives key
        // input such as back while it is shown.
        final PopupWindow window = new PopupWindow(popView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        //设置点击外界,就关闭窗口
        window.setFocusable(true);
        //设置背景色
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        window.setBackgroundDrawable(dw);
        //设置动画
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置位置
        window.showAtLocation((View) findViewById(R.id.pagerImageViewer), Gravity.BOTTOM, 0, 0);
        //窗口里面的控件
        Button capture_btn =(Button) popView.findViewById(R.id.capture_btn);
        capture_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                if(_imageView!=null)
                {
                    String saveImage = _imageView.saveToStorage();
                    // A toast appears only when saveToStorage returns a non-empty string. The
                    // popup closes either way.
                    if(!"".equals(saveImage)&&saveImage!=null)
                    {
                        AppToast.show("保存成功");
                    }
                }
                window.dismiss();
                
            }
        });
        Button album_btn =(Button) popView.findViewById(R.id.album_btn);
        album_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                // This button does nothing beyond closing the popup.
                window.dismiss();
            
            }
        });
        window.setOnDismissListener(new OnDismissListener(){

            @Override
            public void onDismiss()
            {
                System.out.println("popWindow消失");
            }
        });
    }
    private void initExtras()
    {
        _position = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        _urls = (ArrayList<String>)getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
    }
}
