/*
 * Shows a swipeable pager over a cellblock's frames. The intent supplies the cellblock id, a
 * starting frame and an optional title. Pager positions and frame numbers run in opposite
 * directions, so position p maps to frame count − p − 1 here, in updateText and in the adapter.
 * Each page is a PhotoDetailFragment built from its frame number and the cellblock id. Page
 * changes refresh the shared title and caption, and fragments call back into toggleTitle to fade
 * the detail pane.
 */
package com.mirotor.android.cb;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.mirotor.android.view.CreatorUtil;
import com.mirotor.appdna.R;
import com.mirotor.cb.Cellblock;
import com.mirotor.cb.CellblockManager;
import com.mirotor.cb.FrameUtil;

import java.util.Map;

public class PhotoDetailActivity extends FragmentActivity  {
  
  protected Cellblock                 cellblock;
  protected FragmentPagerAdapter      adapter;
  protected ViewPager                 pager;
  protected int                       currentFrame;
  protected boolean                   detailsShown  = true;
  protected String                    title = null;
  
  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    Intent i = getIntent();
    String cellblockId = i.getStringExtra("cellblockId");
    // Defaults to frame 0, which lands on the last pager position.
    currentFrame = i.getIntExtra("frame",0);
    cellblock = CellblockManager.getDefault().getCellblock(cellblockId,true);
    title = i.getStringExtra("title");
    
    setContentView(R.layout.photo_detail);
    pager = (ViewPager) findViewById(R.id.photo_detail_pager);
    adapter = new PhotoDetailActivity.Adapter(getSupportFragmentManager());
    pager.setAdapter(adapter);
    // Pager positions run in reverse frame order
    pager.setCurrentItem(cellblock.getNumberOfFrames() - currentFrame - 1);
    
    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int n) {
      }
      @Override
      public void onPageScrolled(int n,float x,int y) {
      }
      @Override
      public void onPageSelected(int position) {
        updateText(position);
      }
    });
    // The listener only reports later page changes, so the first page's text is set here. With 5
    // frames and frame 1, position 3 shows "4/5".
    updateText(cellblock.getNumberOfFrames() - currentFrame - 1);
    
    ((TextView)findViewById(R.id.photo_detail_title)).setTypeface(CreatorUtil.typefaceBold);
    ((TextView)findViewById(R.id.photo_detail_info)).setTypeface(CreatorUtil.typeface);

  }
  
  /**
   * Converts the position back to a frame number, then writes a 1-based counter with the intent
   * title, or the cellblock name if no title was passed, plus the frame caption; absent text views
   * are skipped.
   */
  public void updateText(int position) {
    int frame = cellblock.getNumberOfFrames() - position - 1;
    TextView tv = (TextView)findViewById(R.id.photo_detail_title);
    TextView tvd = (TextView)findViewById(R.id.photo_detail_info);
    Map f = cellblock.getFrame(frame);
    if (tv != null)
      tv.setText((position + 1) + "/" + cellblock.getNumberOfFrames() + "   " + (title != null ? title : cellblock.getName()));
    if (tvd != null)
      tvd.setText(FrameUtil.getCaption(f));
  }
  
  /**
   * Flips the detail pane between visible and invisible with a fade. detailsShown, which starts
   * true, tracks the current state; a layout without the pane makes this a no-op.
   */
  public void toggleTitle() {
    View v = findViewById(R.id.photo_detail_detail_pane);
    Log.d("PhotoDetailActivity","toggleTitle " + v);
    if (v == null)
      return;
    if (detailsShown) {
      v.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
      v.setVisibility(View.INVISIBLE);
      detailsShown = false;
    } else {
      v.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
      v.setVisibility(View.VISIBLE);
      detailsShown = true;
    }
  }
  
  public void doClose(View v) {
    finish();
  }

  /**
   * Creates one fragment per frame from the reversed frame number and the cellblock id; a null
   * cellblock yields zero pages.
   */
  protected class Adapter extends FragmentPagerAdapter {

    public Adapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      PhotoDetailFragment fragment = new PhotoDetailFragment();
      Bundle bundle = new Bundle();
      // With 5 frames, position 0 gets frame 4 and position 4 gets frame 0.
      bundle.putInt("frame",getCount() - (position + 1));
      bundle.putString("cellblockId",cellblock == null ? null : cellblock.getId());
      fragment.setArguments(bundle);
      return fragment;
    }

    @Override
    public int getCount() {
      return cellblock == null ? 0 : cellblock.getNumberOfFrames();
    }
    
  }
  
}
