/*
 * Copies values from a plain data object into views. A field marked with OnTextData fills a
 * TextView with its getter's value as text, and a field marked with OnImageData loads its getter's
 * value as an image URI string into an ImageView through the Universal Image Loader singleton. The
 * four public inject overloads only choose where views are looked up (an Activity or a View root)
 * and whether display options are passed, then all go through injectObject.
 */
package com.lidroid.mutils.viewdata;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.ViewFinder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewDataUtils {

	public static void inject(Object bean, Activity activity) {
		injectObject(bean, new ViewFinder(activity),null );
	}

	public static void inject(Object bean, View view) {
		injectObject(bean, new ViewFinder(view),null);
	}

	public static void inject(Object bean, Activity activity,DisplayImageOptions options) {
		injectObject(bean, new ViewFinder(activity),options );
	}

	public static void inject(Object bean, View view,DisplayImageOptions options) {
		injectObject(bean, new ViewFinder(view),options);
	}

	/**
	 * Only fields declared on bean's own class are scanned, not inherited ones. Any failure (missing
	 * getter, wrong view type, null value) is printed and the loop moves on to the next field.
	 */
	private static void injectObject(Object bean, ViewFinder viewFinder,DisplayImageOptions options) {

		Field[] fields = bean.getClass().getDeclaredFields();
        if (fields!=null && fields.length>0){
            for(Field field:fields){

                try {
                    OnTextData textData = field.getAnnotation(OnTextData.class);
                    if(textData!=null){
                        // The annotation value is used as a view id. If no view is found the field
                        // is skipped, and a view of another type throws ClassCastException, which
                        // the catch reports.
                        TextView t = (TextView)viewFinder.findViewById(textData.value());
                        if(t!=null){
                            String name = field.getName();
                            char[] start = {name.charAt(0)};
                            Method method = null;
                            // The getter name is built from the field name with its first letter
                            // upper-cased, e.g. field title gives getTitle and field x gives getX;
                            // the getter must take no arguments.
                            String firstLetter = String.valueOf(start).toUpperCase();
                            if(name.length() >1){
                                // getDeclaredMethod only finds getters declared on bean's own class,
                                // so inherited getters are not found.
                                method = bean.getClass().getDeclaredMethod("get"+firstLetter+name.substring(1));
                            }else{
                                method = bean.getClass().getDeclaredMethod("get"+firstLetter);
                            }
                            t.setText(method.invoke(bean).toString());
                        }
                    }
                // Both annotations sit in the same try, so an exception while filling the text
                // view skips the image lookup for that same field.
                OnImageData imageData = field.getAnnotation(OnImageData.class);
                if(imageData!=null){
                    ImageView v = (ImageView)viewFinder.findViewById(imageData.value());
                    if(v!=null){
                        String name = field.getName();
                        char[] start = {name.charAt(0)};
                        Method method = null;
                        String firstLetter = String.valueOf(start).toUpperCase();
                        if(name.length() >1){
                            method = bean.getClass().getDeclaredMethod("get"+firstLetter+name.substring(1));
                        }else{
                            method = bean.getClass().getDeclaredMethod("get"+firstLetter);
                        }
                        // Without options the two-argument displayImage is called, leaving display
                        // settings to the ImageLoader.
                        if(options!=null){
                            ImageLoader.getInstance().displayImage(method.invoke(bean).toString(), v,options);
                        }else{
                            ImageLoader.getInstance().displayImage(method.invoke(bean).toString(), v);
                        }

                    }
                }
            } catch (Exception e) {
                    e.printStackTrace();
                }
			}

		}
	}
}
