/*
 * Web view activity that adds nothing to BaseWebViewActivity.
 */
package com.lornetor.oto.tob.home;

import com.lornetor.oto.tob.BaseWebViewActivity;

public class HealthyOrderActivity extends BaseWebViewActivity {

}
