/*
 * Shows a swipeable pager of offer images passed in the launching Intent, opening at an optional
 * position. Left and right arrow buttons step one page at a time and hide at the ends. The
 * page-change listener keeps the arrows in step with the current page, while rightPressed and
 * leftPressed keep the pager within 0 to count − 1. It also sends a screen-view hit on creation
 * and records whether it is in the foreground.
 */
package com.bravavel.vea.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bravavel.vea.R;
import com.bravavel.vea.adapters.OfferDetailsAdapter;
import com.bravavel.vea.utils.App;

import java.io.Serializable;
import java.util.ArrayList;

public class OfferDetailsActivity extends FragmentActivity {
    private OfferDetailsAdapter mPagerAdapter;
    /**
     * True between onResume and onPause, false otherwise.
     */
    boolean isActivityActive = false;

    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.buttonLeft)
    ImageButton buttonLeft;
    @BindView(R.id.buttonRight)
    ImageButton buttonRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);
        ButterKnife.bind(this);

        // Get tracker.
        Tracker t = App.getInstance().getDefaultTracker();

        t.setScreenName("Detalle Oferta");

        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Instantiate a ViewPager and a PagerAdapter.
        final ArrayList<String> images = (ArrayList<String>) getIntent().getSerializableExtra("images");
        // position is optional and defaults to 0 when the extra is absent; when present it must
        // have been stored as an Integer for the cast to succeed.
        Serializable positionSerializable = getIntent().getSerializableExtra("position");
        int position = 0;

        if (positionSerializable != null) {
            position = (Integer)positionSerializable;
        }

        // The "images" extra must be present, or images is null and size() throws. Initially
        // neither arrow shows for 0 or 1 image; with more, only the right arrow shows, which
        // matches page 0.
        if (images.size() <= 1) {
            this.buttonLeft.setVisibility(View.GONE);
            this.buttonRight.setVisibility(View.GONE);
        }
        else {
            this.buttonLeft.setVisibility(View.GONE);
        }

        this.mPagerAdapter = new OfferDetailsAdapter(getSupportFragmentManager(), images);
        this.viewPager.setAdapter(this.mPagerAdapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Applies only to more than one page. For 3 images: page 0 shows only the right
                // arrow, page 1 shows both, and page 2 shows only the left. With a single image,
                // the arrows stay hidden as set in onCreate.
                if (images.size() > 1) {
                    if (position == 0) {
                        buttonLeft.setVisibility(View.GONE);
                        buttonRight.setVisibility(View.VISIBLE);
                    }
                    else if (position == images.size() - 1) {
                        buttonLeft.setVisibility(View.VISIBLE);
                        buttonRight.setVisibility(View.GONE);
                    }
                    else {
                        buttonLeft.setVisibility(View.VISIBLE);
                        buttonRight.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Called after the listener is attached, so a starting position other than 0 fires
        // onPageSelected and corrects the arrows set above.
        this.viewPager.setCurrentItem(position);
    }

    @Override
    protected void onPause() {
        this.isActivityActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        this.isActivityActive = true;
        super.onResume();
    }

    /**
     * Moves forward one page and stops at count − 1.
     */
    @OnClick(R.id.buttonRight)
    public void rightPressed(View view) {
        int count = this.viewPager.getAdapter().getCount();
        int current = this.viewPager.getCurrentItem();

        // With count 3 and current 2 nothing happens; otherwise true animates the scroll to the
        // next page.
        if (current < count - 1) {
            this.viewPager.setCurrentItem(current + 1, true);
        }
    }

    /**
     * Moves back one page and stops at 0.
     */
    @OnClick(R.id.buttonLeft)
    public void leftPressed(View view) {
        int count = this.viewPager.getAdapter().getCount();
        int current = this.viewPager.getCurrentItem();

        // At page 0 nothing happens, mirroring the upper bound in rightPressed.
        if (current > 0) {
            this.viewPager.setCurrentItem(current - 1, true);
        }
    }
}
