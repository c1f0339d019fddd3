/*
 * Layout that fills itself with a vertical container holding a VideoView. A SearchMediaController
 * is anchored to that video, drives it as its media player, and is set as its controller. The
 * constructor sets a fixed video address, requests focus, and starts playback at once. No other
 * methods are declared here.
 */
package com.rennoro.view;

import app.dlna.SearchMediaController;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.rennoro.dlna.DeviceScanner;

public class ZapstreakPlayer extends LinearLayout
{
  private LinearLayout container = null;
  private SearchMediaController controller = null;
  private DeviceScanner scanner = null;
  private VideoView videoView = null;
  
  public ZapstreakPlayer(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    this.container = new LinearLayout(context);
    this.container.setOrientation(LinearLayout.VERTICAL);
    
    this.container.setPadding(5, 10, 5, 10);
    this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    addView(this.container);
    
    this.videoView = new VideoView(context);
    this.container.addView(this.videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    
    this.controller = new SearchMediaController(context);
    this.controller.setAnchorView(this.videoView);
    this.controller.setMediaPlayer(this.videoView);
    this.videoView.setMediaController(this.controller);
    this.videoView.setVideoURI(Uri.parse("http://video.example/pics/video/gizmo.mp4"));
    this.videoView.requestFocus();
    this.videoView.start();
  }
}
