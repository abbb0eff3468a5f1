/*
 * Lets the user pick a map position and a radius, then returns both to the caller as result
 * extras. onCreate wires the radius seek bar and the refresh and confirm buttons, reads any
 * starting position and radius from the launching intent, and asks the map fragment for the map
 * asynchronously. Once onMapReady runs, the map shows the given position or the device's last
 * known location. Map clicks, location lookups and permission results all feed selectedPosition,
 * updatePositionText and updateMarker. The shared radius and selectedPosition fields drive both
 * the drawn circle and the returned result, and mapReady keeps map calls from running before the
 * map exists.
 */
package app.core;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class LocationPickerActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    /**
     * Null until onMapReady and again after onDestroy; updateMarker uses it without a null check.
     */
    private GoogleMap map;
    /**
     * Position returned on confirm; stays null until the intent, a location lookup, a map click or
     * the fallback position sets it, and confirm does nothing while it is null.
     */
    private LatLng selectedPosition;
    private Marker marker;
    private Circle radiusCircle;
    /**
     * Circle radius in meters, shared by the seek bar, the drawn circle and the returned result.
     */
    private int radius = 200;
    private SeekBar radiusSeekBar;
    private TextView distanceText;
    private TextView positionText;

    private FusedLocationProviderClient locationClient;
    private FloatingActionButton refreshButton;
    /**
     * Set once the map callback has run; location results that arrive earlier update only the
     * text.
     */
    private boolean mapReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.select_location);
        locationClient = LocationServices.getFusedLocationProviderClient(this);

        radiusSeekBar = findViewById(R.id.circle_seek);
        distanceText = findViewById(R.id.circle_tv);
        positionText = findViewById(R.id.position_tv);
        positionText.setText(R.string.location_position_desc);
        refreshButton = findViewById(R.id.btn_refresh_location);
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to meters in four linear bands that meet at their edges: 0–30 in
                // 20 m steps up to 600, 30–50 in 50 m steps up to 1600, 50–80 in 100 m steps up to
                // 4600, then 200 m steps beyond that. For example, progress 40 gives 600 + 10 × 50
                // = 1100 m.
                if (progress <= 30) {
                    radius = progress * 20;
                } else if (progress <= 50) {
                    radius = 600 + (progress - 30) * 50;
                } else if (progress <= 80) {
                    radius = 1600 + (progress - 50) * 100;
                } else {
                    radius = 4600 + (progress - 80) * 200;
                }
                distanceText.setText(String.format(getString(R.string.distance_meters), radius));

                // The circle exists only after a marker has been placed, so earlier changes update
                // only the text.
                if (radiusCircle != null) {
                    radiusCircle.setRadius(radius);
                }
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
            public void onClick(View v) {
                requestLocation();
            }
        });


        //更新地址信息圆环信息
        Intent intent = getIntent();
        // Latitude and longitude both 0 count as no starting position; the radius defaults to 200
        // m.
        double lat = intent.getDoubleExtra("extra_latitude", 0);
        double lng = intent.getDoubleExtra("extra_longitude", 0);
        int rds = intent.getIntExtra("extra_radius", 200);
        if (lat != 0 || lng != 0) {
            selectedPosition = new LatLng(lat, lng);
            updatePositionText(selectedPosition);
        }
        radius = rds;
        distanceText.setText(String.format(getString(R.string.distance_meters), radius));
        // When the progress changes, the listener above fires and recomputes radius from the
        // bands, so a radius between steps is snapped to the grid: for example, 1120 m becomes
        // progress 40 and then 1100 m.
        radiusSeekBar.setProgress(radiusToProgress(radius));

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Without a selected position the click is ignored and the activity stays open.
                if (selectedPosition != null) {
                    // The result uses the same extra keys that the activity reads on start.
                    data.putExtra("extra_latitude", selectedPosition.latitude);
                    data.putExtra("extra_longitude", selectedPosition.longitude);
                    data.putExtra("extra_radius", radius);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        // 初始化地图
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the overlays and drops the map reference before the activity is torn down.
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (radiusCircle != null) {
            radiusCircle.remove();
            radiusCircle = null;
        }
        map = null;
        super.onDestroy();
    }

    /**
     * Inverse of the seek bar bands, with integer division rounding down within a band: 200 m
     * gives 10, 1100 m gives 30 + 500 / 50 = 40, and 5000 m gives 80 + 400 / 200 = 82.
     */
    private int radiusToProgress(int r) {
        if (r <= 600) return r / 20;
        else if (r <= 1600) return 30 + (r - 600) / 50;
        else if (r <= 4600) return 50 + (r - 1600) / 100;
        else return 80 + (r - 4600) / 200;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnMapClickListener(this);
        mapReady = true;
        // A starting position from the intent is shown at zoom 15; otherwise a location lookup
        // supplies one.
        if (selectedPosition != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedPosition, 15));
            updateMarker(selectedPosition, selectedPosition.latitude + "," + selectedPosition.longitude);
        } else {
            requestLocation();
        }
    }

    private void requestLocation() {
        // Without fine location permission, asks for it with request code 1 and stops;
        // onRequestPermissionsResult calls back into this method once permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        // The listener is bound to this activity, so it is dropped when the activity stops.
        locationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    selectedPosition = new LatLng(location.getLatitude(), location.getLongitude());
                    // Camera and marker calls are guarded because the refresh button can trigger
                    // this before the map is ready; the text is updated either way.
                    if (mapReady) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedPosition, 15));
                    }
                    updatePositionText(selectedPosition);
                    if (mapReady) {
                        updateMarker(selectedPosition, selectedPosition.latitude + "," + selectedPosition.longitude);
                    }
                } else {
                    // With no last known location, falls back to a fixed position at a wider zoom
                    // and tells the user.
                    LatLng defaultPosition = new LatLng(39.9042, 116.4074);
                    selectedPosition = defaultPosition;
                    if (mapReady) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultPosition, 10));
                    }
                    updatePositionText(defaultPosition);
                    if (mapReady) {
                        updateMarker(defaultPosition, defaultPosition.latitude + "," + defaultPosition.longitude);
                    }
                    ToastUtil.showText(getString(R.string.can_not_get_current_position));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Rounds each coordinate to seven decimal places, so 31.23456789 becomes 31.2345679; the
        // rounded value is what gets stored, shown and returned.
        double lat = (double) Math.round(latLng.latitude * 1e7) / 1e7;
        double lng = (double) Math.round(latLng.longitude * 1e7) / 1e7;
        LatLng position = new LatLng(lat, lng);
        selectedPosition = position;
        updatePositionText(position);
        updateMarker(position, lat + "," + lng);
    }

    /**
     * Replaces any existing marker and circle with new ones at the position, so at most one of
     * each is on the map, and the circle takes the current radius. The map must already be set.
     */
    private void updateMarker(LatLng position, String desc) {
        if (marker != null) {
            marker.remove();
        }
        marker = map.addMarker(new MarkerOptions()
                .position(position)
                .title(getString(R.string.current_position_is))
                .snippet(desc));


        if (radiusCircle != null) {
            radiusCircle.remove();
        }

        // The fill is the stroke color with a low alpha, so the map shows through the circle.
        radiusCircle = map.addCircle(new CircleOptions().center(position)
                .radius(radius)
                .fillColor(0x330088FF)
                .strokeColor(0xFF0088FF)
                .strokeWidth(5));
        // Opens the info window so the title and coordinate snippet show without a tap.
        marker.showInfoWindow();
    }

    private void updatePositionText(LatLng position) {
        // The format string receives the latitude first, then the longitude, both as doubles.
        String info = String.format(getString(R.string.current_position_detail_is), position.latitude, position.longitude);
        positionText.setText(info);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the one used in requestLocation; on a grant, the lookup is
        // retried.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestLocation();
            } else {
                // On denial the user is told, and if the map is ready the fallback position is
                // selected and shown at zoom 10.
                ToastUtil.showTextRes(R.string.need_location_pomission);
                if (mapReady) {
                    LatLng defaultPosition = new LatLng(39.9042, 116.4074);
                    selectedPosition = defaultPosition;
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultPosition, 10));
                    updatePositionText(defaultPosition);
                    updateMarker(defaultPosition, defaultPosition.latitude + "," + defaultPosition.longitude);
                }
            }
        }
    }
}
