package com.talrorel.mobilepos.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrorel.mobilepos.Object.InquiryDetail;
import com.talrorel.mobilepos.R;

/**
 * The large image of a line of a back-office order (extras url and inquiryDetailJson, InquiryDetail
 * JSON) with its item number and descriptions. Read-only; the image loader is set up by the caller.
 */
public class InquiryItemImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_item_image);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Item Image");
        InquiryDetail detail = new Gson().fromJson(getIntent().getStringExtra("inquiryDetailJson"), InquiryDetail.class);
        ((TextView) findViewById(R.id.item)).setText(detail.getItemNumber());
        ((TextView) findViewById(R.id.desc)).setText(detail.getDescription1() + "\n" + detail.getDescription2());
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), (ImageView) findViewById(R.id.imageView));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
