/*
 * Presents a delete confirmation in a reusable 290 by 290 dp AlertDialog. The close icon only
 * dismisses it, and okTv is public with no handler, so the caller decides what confirming does.
 * sceneNameTv shows the question built by setContext.
 */
package com.cymedex.smartaquariumpro.wdight;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.utils.DipToPxUtils;

public class DeleteView {
    public View deleteSceneView;
    private Context context;
    private ImageView closeIv;
    public TextView sceneNameTv,okTv;
    private AlertDialog dialog;


    public DeleteView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        deleteSceneView = LayoutInflater.from(context).inflate(R.layout.delete,null);
        okTv = deleteSceneView.findViewById(R.id.ok_tv);
        closeIv = deleteSceneView.findViewById(R.id.close_iv);
        sceneNameTv = deleteSceneView.findViewById(R.id.name_tv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    /**
     * Despite its parameter name, this sets the prompt text by wrapping the given name in a
     * Chinese confirm-delete question, e.g. the name A gives 确认删除A?
     */
    public void setContext(String context){
        sceneNameTv.setText("确认删除"+context+"?");
    }

    public void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Creates the dialog only on the first call. The content view is set after show() so the
     * AlertDialog's own content, built when first shown, does not replace it.
     */
    public void showDialog(){
        if (dialog==null)dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(deleteSceneView);
        WindowManager.LayoutParams layoutParams=dialog.getWindow().getAttributes();
        layoutParams.width = DipToPxUtils.dipToPx(context,290);
        layoutParams.height = DipToPxUtils.dipToPx(context,290);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
