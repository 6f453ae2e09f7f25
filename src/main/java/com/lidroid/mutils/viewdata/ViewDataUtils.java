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

/**
 * Copies bean values into views. For each annotated field the matching get<Name>() getter is
 * called and its result goes to a TextView or ImageView.
 */
public class ViewDataUtils {

	public static void inject(Object h, Activity localActivity) {
		injectObject(h, new ViewFinder(localActivity),null );
	}

	public static void inject(Object h, View localView) {
		injectObject(h, new ViewFinder(localView),null);
	}

	public static void inject(Object h, Activity localActivity,DisplayImageOptions options) {
		injectObject(h, new ViewFinder(localActivity),options );
	}

	public static void inject(Object h, View localView,DisplayImageOptions options) {
		injectObject(h, new ViewFinder(localView),options);
	}

	/**
	 * Only fields declared on h's own class are scanned, not inherited ones. Any failure (missing
	 * getter, wrong view type, null value) is printed and the loop moves on to the next field.
	 */
	private static void injectObject(Object h, ViewFinder localViewFinder,DisplayImageOptions options) {

		Field[] fields = h.getClass().getDeclaredFields();
        if (fields!=null && fields.length>0){
            for(Field field:fields){

                try {
                    OnTextData gcEvent = field.getAnnotation(OnTextData.class);
                    if(gcEvent!=null){
                        TextView t = (TextView)localViewFinder.findViewById(gcEvent.value());
                        if(t!=null){
                            String name = field.getName();
                            // Builds the getter name by uppercasing the first letter, e.g. field
                            // "title" maps to "getTitle".
                            char[] start = {name.charAt(0)};
                            Method method = null;
                            String hname = String.valueOf(start).toUpperCase();
                            if(name.length() >1){
                                // getDeclaredMethod only finds getters declared on h's own class,
                                // so inherited getters are not found.
                                method = h.getClass().getDeclaredMethod("get"+hname+name.substring(1));
                            }else{
                                method = h.getClass().getDeclaredMethod("get"+hname);
                            }
                            // A getter that returns null throws here, and that field is skipped.
                            t.setText(method.invoke(h).toString());
                        }
                    }
                OnImageData imgae = field.getAnnotation(OnImageData.class);
                if(imgae!=null){
                    ImageView v = (ImageView)localViewFinder.findViewById(imgae.value());
                    if(v!=null){
                        String name = field.getName();
                        char[] start = {name.charAt(0)};
                        Method method = null;
                        String hname = String.valueOf(start).toUpperCase();
                        if(name.length() >1){
                            method = h.getClass().getDeclaredMethod("get"+hname+name.substring(1));
                        }else{
                            method = h.getClass().getDeclaredMethod("get"+hname);
                        }
                        if(options!=null){
                            // The getter's string value is passed to ImageLoader as the image URI.
                            ImageLoader.getInstance().displayImage(method.invoke(h).toString(), v,options);
                        }else{
                            ImageLoader.getInstance().displayImage(method.invoke(h).toString(), v);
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
