/*
 * Shows a full-screen dialog with a title, one text field and two buttons, all in a view tree the
 * constructor inflates once, so setters can run before show(). Callers read the typed text through
 * getInputView, usually inside the positive listener. That listener runs before the dialog
 * dismisses itself.
 */
package app.colleague.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.util.StringUtils;

public class InputDialog extends Dialog {

    private View contentView;

    public InputDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        contentView = View.inflate(context, R.layout.imput_specification_template, null);
    }

    /**
     * Returns the field itself, so callers can read what was typed.
     */
    public EditText getInputView() {
        return (EditText)contentView.findViewById(R.id.specification);
    }

    /**
     * Existing content wins. Non-empty content is set and the cursor is placed after it, so "abc"
     * puts the selection at 3. The hint is applied only when content is empty, and only if the
     * hint is non-empty itself.
     */
    public void setInput(String content,String hintString){

        if(!StringUtils.isEmpty(content)){
            ((EditText)contentView.findViewById(R.id.specification)).setText(content);
            ((EditText)contentView.findViewById(R.id.specification)).setSelection(content.length());
        }else{
            if(!StringUtils.isEmpty(hintString)){
                ((EditText)contentView.findViewById(R.id.specification)).setHint(hintString);
            }
        }

    }

    /**
     * A null listener is allowed. The dialog dismisses after the listener either way.
     */
    public void setPositiveButton(CharSequence text, final DialogInterface.OnClickListener clickListener){
        Button okButton = (Button)contentView.findViewById(R.id.ok_button);
        okButton.setText(text);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v){
                VdsAgent.onClick(this, v);
                if(clickListener != null){
                    clickListener.onClick(InputDialog.this,0);
                }
                InputDialog.this.dismiss();
            }
        });
    }

    /**
     * Unlike the positive button, this handler never calls dismiss, so a listener that should
     * close the dialog must call dismiss itself.
     */
    public void setNegativeButton(CharSequence text, final DialogInterface.OnClickListener clickListener){
        Button cancelButton = (Button)contentView.findViewById(R.id.cancel_button);
        cancelButton.setText(text);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v){
                VdsAgent.onClick(this, v);
                if(clickListener != null){
                    clickListener.onClick(InputDialog.this,0);
                }
            }
        });
    }

    /**
     * Empty text leaves the current title unchanged. The view id is taken from androidx.media's R
     * class, not this package's R class.
     */
    public void setTitleText(String title){
        if(!StringUtils.isEmpty(title)){
            ((TextView)contentView.findViewById(androidx.media.R.id.title)).setText(title);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(contentView);
    }
}
