/*
 * Map screen that centres on a single point passed in the starting intent and marks it with one
 * marker. The coordinates arrive as int extras "LAT" and "LON", default to 0, and are used
 * directly as GeoPoint microdegree values. The zoom buttons show a toast when the controller
 * reports no further zoom, and the location button animates back to the stored point. The close
 * button is the only way out, because the back key is consumed on both press and release. Screen
 * orientation follows the shared DATA.nViewOrientation value.
 */
package pririmex.itskytruck;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class googleMap extends MapActivity {
	private MapView         		mapView;
    private MapItemizedOverlay 		itemizedOverlay;
    private List<Overlay>   		mapOverlays;
	/**
	 * Kept so the location button can return to the same point after the user pans.
	 */
	private int nLon = 0;
	private int nLat = 0;
	
	@Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // 0 selects landscape and any other value portrait; this is set before the layout is
        // inflated.
        if(DATA.nViewOrientation == 0){
        	setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        }else{
        	setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
        setContentView(R.layout.googlemap);
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ); 

		Intent intent = getIntent();
		nLon = intent.getIntExtra("LON",0); 
		nLat = intent.getIntExtra("LAT",0); 
        
        mapView = (MapView) findViewById(R.id.mapview);
        // Built-in controls are off; the zoom buttons below replace them.
        mapView.setBuiltInZoomControls(false);
        mapView.setSatellite(false);
        
        GeoPoint p = new GeoPoint(nLat, nLon);
        mapView.getController().animateTo(p);
        mapView.getController().setCenter(p);

        
        Button btnZoomOut = (Button)findViewById(R.id.btnZoomOut);
        btnZoomOut.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
		        // zoomOut returns false at the minimum level, and the toast reports that instead
		        // of zooming.
		        if (!mapView.getController().zoomOut()) {
		            Toast.makeText(getBaseContext(), "최소 줌 레벨에 도달했습니다.", Toast.LENGTH_SHORT).show();
		        }
			}	
        });
      
        Button btnZoomIn = (Button)findViewById(R.id.btnZoomIn);
        btnZoomIn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
		        if (!mapView.getController().zoomIn()) {
		            Toast.makeText(getBaseContext(), "최대 줌 레벨에 도달했습니다.", Toast.LENGTH_SHORT).show();
		        }
			}
		});
        
        Button btnMyLocation = (Button)findViewById(R.id.btnMyLocation);
        btnMyLocation.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
		        GeoPoint p = new GeoPoint(nLat, nLon);
		        mapView.getController().animateTo(p);
			}
		});
	    	
        Button btnClose = (Button)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}	
        });
		
		mapOverlays = mapView.getOverlays();
		
        // Adding the overlay to the map's overlay list is what draws the marker.
        itemizedOverlay = new MapItemizedOverlay(getResources().getDrawable(R.drawable.marker), p);
        mapOverlays.add(itemizedOverlay);
    }
    
    /**
     * Always holds exactly one item: size returns 1 and createItem returns the same item for any
     * index.
     */
    public class MapItemizedOverlay extends ItemizedOverlay {
        OverlayItem overlayItem;
 
        public MapItemizedOverlay(Drawable defaultMarker, GeoPoint geoPoint) {
            // boundCenterBottom sets the drawable's bounds so its bottom centre sits on the point.
            super(boundCenterBottom(defaultMarker));
            overlayItem = new OverlayItem(geoPoint, "", "");
            // populate must run after overlayItem is set, because it calls size and createItem to
            // build the items.
            populate();
        }
        
        protected OverlayItem createItem(int i) {
            return overlayItem;
        }
 
        public int size() {
            return 1;
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back here, together with onKeyUp, keeps back from ever finishing the activity.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK){
			return true; 
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK){
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}
}
