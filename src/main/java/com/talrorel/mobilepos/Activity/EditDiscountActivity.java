package com.talrorel.mobilepos.Activity;

/**
 * Placeholder: this screen's content comes with its own work.
 */
public class EditDiscountActivity extends BaseActivity {
}
