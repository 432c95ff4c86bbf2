/*
 * Base ViewPager page transformer that first runs a wrapped transformer, by default
 * NonPageTransformer.INSTANCE, and then the subclass's applyTransformation with the same page and
 * position. If a subclass sets the protected pageTransformer to null, only applyTransformation
 * runs.
 */
package com.sollario.mall.base.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {

	protected ViewPager.PageTransformer pageTransformer;

	public BasePageTransformer() {
		this.pageTransformer = NonPageTransformer.INSTANCE;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void transformPage(View page, float position){
		if (pageTransformer != null) {
			pageTransformer.transformPage(page, position);
		}

		applyTransformation(page, position);
	}

	protected abstract void applyTransformation(View page, float position);
}
