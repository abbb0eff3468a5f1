/*
 * Lets the user pick a point on a Google map plus a radius around it, and returns both to the
 * calling activity. onCreate reads any starting latitude, longitude and radius from the launch
 * intent, wires the seek bar and the refresh and confirm buttons, then requests the map
 * asynchronously. When onMapReady fires, the stored position is drawn; if there is none, the
 * device's last known location is fetched, asking for permission first. Map taps, location results
 * and permission denials all write the shared position field and redraw a single marker and
 * circle. The radius field is shared between the seek bar and the circle.
 */
package com.pl.getaway.component.fragment.labs.opencondition;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pl.getaway.getaway.R;

import app.core.ToastUtil;

public class LocationPickerActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    private SeekBar seekBar;
    private TextView distanceText;
    private TextView positionText;
    /**
     * Radius in meters. onCreate overwrites it from the intent, each seek bar change sets it
     * again, and every circle redraw reads it.
     */
    private int radius = 200; // default 200m
    /**
     * Stays null until a point comes from the intent, a map tap, a location result or a fallback;
     * the confirm button returns nothing while it is null.
     */
    private LatLng position;
    private GoogleMap map;
    private Marker marker;
    private Circle circle;
    private FusedLocationProviderClient locationClient;
    private FloatingActionButton refreshButton;
    /**
     * Set only in onMapReady; it guards map calls from location and permission callbacks, which
     * can arrive before the map exists.
     */
    private boolean mapReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);

        // Setup toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.select_location);

        // Init Google Location service
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        // Init views
        seekBar = findViewById(R.id.circle_seek);
        distanceText = findViewById(R.id.circle_tv);
        positionText = findViewById(R.id.position_tv);
        positionText.setText(R.string.location_position_desc);
        refreshButton = findViewById(R.id.btn_refresh_location);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Piecewise mapping with coarser steps at higher progress. For example, progress
                // 40 falls in the second band: 600 + (40 - 30) * 50 = 1100 m. radiusToProgress
                // inverts this mapping.
                if (progress <= 30) {
                    // 0-30 应该是半径 0-600米
                    radius = progress * 20;
                } else if (progress <= 50) {
                    // 31-50 对应半径 650-1600 米
                    radius = 600 + (progress - 30) * 50;
                } else if (progress <= 80) {
                    // 51-80 对应半径 1700-4600 米
                    radius = 1600 + (progress - 50) * 100;
                } else {
                    // 81-100 对应半径 4600 米以上
                    radius = 4600 + (progress - 80) * 200;
                }
                distanceText.setText(String.format(getString(R.string.distance_meters), radius));
                // The circle exists only after a marker has been drawn, so until then only the
                // label changes.
                if (circle != null)
                    circle.setRadius(radius);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCurrentLocation();
            }
        });

        // Load existing coordinates
        Intent intent = getIntent();
        double latitude = intent.getDoubleExtra("extra_latitude", 0);
        double longitude = intent.getDoubleExtra("extra_longitude", 0);
        int radiusFromIntent = intent.getIntExtra("extra_radius", 200);
        // 对position 和 positionText 做初始化
        if (!(latitude == 0 && longitude == 0)) {
            // (0, 0) from both extra defaults is read as "no saved point", so position stays null
            // and onMapReady asks for the current location instead.
            position = new LatLng(latitude, longitude);
            showPositionText(position);
        }
        radius = radiusFromIntent;
        distanceText.setText(String.format(getString(R.string.distance_meters), radius));
        // Places the thumb using the inverse mapping; radii between steps are truncated to the
        // lower step by integer division.
        seekBar.setProgress(radiusToProgress(radius));

        // Init button
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Without a chosen point the click is ignored and the activity stays open.
                if (position != null) {
                    intent.putExtra("extra_latitude", position.latitude);
                    intent.putExtra("extra_longitude", position.longitude);
                    intent.putExtra("extra_radius", radius);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        // init Map
        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync calls onMapReady on this activity once the map is usable.
        if (mapFragment != null)
            mapFragment.getMapAsync(this);
    }

    @Override
    protected void onDestroy() {
        // Removes both overlays and drops the map reference before the activity is torn down.
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (circle != null) {
            circle.remove();
            circle = null;
        }
        map = null;
        super.onDestroy();
    }

    private void requestCurrentLocation() {
        // Without fine location permission, asks for it with request code 1;
        // onRequestPermissionsResult calls this method again if the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 请求定位权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // A null last location falls through to a fixed default point at zoom 10 and
                    // shows a toast.
                    if (location != null) {
                        LatLng currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
                        position = currentPosition;
                        // If the map is not ready yet, only position and the text are updated.
                        // onMapReady draws them later because position is no longer null.
                        if (mapReady)
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
                        showPositionText(position);
                        if (mapReady) {
                            String desc = position.latitude + "," + position.longitude;
                            showMarkerAndCircle(position, desc);
                        }
                    } else {
                        // 默认移动到北京
                        LatLng defaultPosition = new LatLng(39.9042, 116.4074);
                        position = defaultPosition;
                        if (mapReady)
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultPosition, 10));
                        showPositionText(position);
                        if (mapReady) {
                            String desc = position.latitude + "," + position.longitude;
                            showMarkerAndCircle(position, desc);
                        }
                        ToastUtil.showText(getString(R.string.can_not_get_current_position));
                    }
                }
            });
        }

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(this);
        mapReady = true;
        // A point from the intent or an earlier location result is shown at zoom 15; otherwise the
        // current location is requested.
        if (position != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
            String desc = position.latitude + "," + position.longitude;
            showMarkerAndCircle(position, desc);
        } else {
            requestCurrentLocation();
        }
    }

    @Override
    public void onMapClick(LatLng clickPosition) {
        // 拿到点击点的经纬度
        double latitude = Math.round(clickPosition.latitude * 10000000.0) / 10000000.0;
        double longitude = Math.round(clickPosition.longitude * 10000000.0) / 10000000.0;
        // Both coordinates were rounded to seven decimal places by scaling, Math.round and
        // dividing, so 31.234567891 becomes 31.2345679 before it is stored and returned.
        LatLng position = new LatLng(latitude, longitude);
        this.position = position;
        showPositionText(position);
        String description = latitude + "," + longitude;
        showMarkerAndCircle(position, description);
    }

    /**
     * Replaces the marker and circle rather than stacking them: the old ones are removed before
     * new ones are added at the current radius. It needs map to be non-null, so callers check
     * mapReady or run from map callbacks.
     */
    private void showMarkerAndCircle(LatLng position, String description) {
        if (marker != null) {
            marker.remove();
        }
        marker = map.addMarker(
                new MarkerOptions().position(position).title(getString(R.string.current_position_is))
                        .snippet(description));
        if (circle != null) {
            circle.remove();
        }
        circle = map.addCircle(new CircleOptions()
                .center(position)
                .radius(radius)
                .fillColor(0x330088FF)
                .strokeColor(0xFF0088FF)
                .strokeWidth(5));
        // Opens the info window so the title and the coordinate snippet show without a tap.
        marker.showInfoWindow();
    }

    /**
     * Passes latitude and then longitude, in that order, into the detail format string.
     */
    private void showPositionText(LatLng position) {
        String positionText = String.format(getString(R.string.current_position_detail_is), position.latitude, position.longitude);
        this.positionText.setText(positionText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1 matches the request code passed to requestPermissions in requestCurrentLocation.
        if (requestCode == 1) {
            // An empty grantResults, as when the request is interrupted, is handled as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCurrentLocation();
            } else {
                ToastUtil.showTextRes(R.string.need_location_pomission);
                // On denial the fallback point is applied only if the map exists; otherwise
                // position keeps its previous value.
                if (mapReady) {
                    LatLng defaultPosition = new LatLng(39.9042, 116.4074);
                    position = defaultPosition;
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultPosition, 10));
                    showPositionText(position);
                    String desc = position.latitude + "," + position.longitude;
                    showMarkerAndCircle(position, desc);
                }
            }
        }
    }

    /**
     * 根据半径反推 SeekBar 的 progress 值，用于初始化 seekBar 位置
     */
    private int radiusToProgress(int radius) {
        // Inverse of the seek bar bands. For example, 1100 m gives 30 + 500 / 50 = 40, and the
        // band edges 600, 1600 and 4600 map to 30, 50 and 80.
        if (radius <= 600) {
            return radius / 20;
        } else if (radius <= 1600) {
            return 30 + (radius - 600) / 50;
        } else if (radius <= 4600) {
            return 50 + (radius - 1600) / 100;
        } else {
            return 80 + (radius - 4600) / 200;
        }
    }
}
