/*
 * A two-button confirm dialog built from a fixed layout, which reports button presses to one
 * registered callback. The constructor fills in the texts and then sets which views are visible,
 * using the content string and optional flags in the msg map. OK reports result 0 and cancel
 * reports 1, each with the title and the msg map, and then the dialog closes. The delete button
 * only closes it. setCallfuc must be called before OK or cancel is pressed, because call uses the
 * listener without checking it.
 */
package com.android.dxtk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dtaq.ui.R;

import java.util.HashMap;
import java.util.Map;

public class MyDialog extends Dialog implements android.view.View.OnClickListener {
    private Button mButtonOk,mButtonCancel,delete;
    private String btn_ok;
    private String btn_cancel;
    private String title;
    private String content;
    private Receive ChgLsn;
    /**
     * The constructor replaces this map with the caller's map, which may be null. Because the OK
     * handler writes into that same map, the caller can read the entered text from the map it
     * passed in.
     */
    private Map<String, Object> msg = new HashMap<String, Object>();
    private EditText edit;
    private Context context;

    public MyDialog(Context context, int theme,String title,String content,String btn_ok,String btn_cancel,Map<String, Object> msg) {
        super(context, theme);
        this.context=context;
        this.title=title;
        this.content=content;
        this.btn_ok=btn_ok;
        this.btn_cancel=btn_cancel;
        this.msg=msg;
        setContentView(R.layout.dialog);
        mButtonOk=(Button) findViewById(R.id.dialog_button_ok);
        mButtonOk.setOnClickListener(this);
        mButtonCancel=(Button) findViewById(R.id.dialog_button_cancel);
        mButtonCancel.setOnClickListener(this);

        delete=(Button) findViewById(R.id.delete);
        delete.setOnClickListener(this);

        TextView tit = (TextView)findViewById(R.id.title);
        TextView con = (TextView)findViewById(R.id.quit_meaasge);
        ImageView pic = (ImageView)findViewById(R.id.image);
        LinearLayout bg = (LinearLayout) findViewById(R.id.bg);
        edit = (EditText) findViewById(R.id.quit_edit);
        // The content value "type" turns the dialog into an input prompt: the edit field is shown
        // with a hint built from the title. The message text is made invisible, so it still keeps
        // its space in the layout.
        if("type".equals(content)) {
            edit.setVisibility(View.VISIBLE);
            edit.setHint("请输入"+title);
            con.setVisibility(View.INVISIBLE);
        }

        mButtonOk.setText(btn_ok);
        mButtonCancel.setText(btn_cancel);
        tit.setText(title);
        con.setText(content);
        // The delete button appears only when the "delete" key holds exactly the string "delete".
        if(msg!=null && "delete".equals((String) msg.get("delete"))){
            delete.setVisibility(View.VISIBLE);
        }else{
            delete.setVisibility(View.GONE);
        }

        // The "image" value is cast to int, so it must be a boxed Integer resource id; its
        // background container is shown or hidden along with it.
        if(msg!=null && msg.containsKey("image")){
            pic.setVisibility(View.VISIBLE);
            pic.setBackgroundResource((int) msg.get("image"));
            bg.setVisibility(View.VISIBLE);
        }else{
            pic.setVisibility(View.GONE);
            bg.setVisibility(View.GONE);
        }

        // Only the presence of the "oneButton" key matters, not its value, so any value hides the
        // cancel button.
        if(msg!=null && msg.containsKey("oneButton")){
            mButtonCancel.setVisibility(View.GONE);
        }else {
            mButtonCancel.setVisibility(View.VISIBLE);
        }
    }

    public void setCallfuc(Receive listener) {
        ChgLsn = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                System.out.println("msg======================================="+msg);
                // The edit text is stored under "edit" whenever msg is non-null, even if the field
                // stayed hidden.
                if(msg!=null){
                    System.out.println("jjjjjjjjjjjjjjjjjjjj");
                    msg.put("edit",edit.getText().toString());
                }
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                call(title, 0);
                dismiss();
                break;
            case R.id.dialog_button_cancel:
                call(title, 1);
                dismiss();
                break;
            // Delete sends no result to the listener.
            case R.id.delete:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog title is passed on as the name argument.
     */
    public void call(String title, int result) {
        ChgLsn.recClick(title, result, msg);
    }

    /**
     * Callback for button results: 0 means OK and 1 means cancel, along with the shared msg map.
     */
    public interface Receive {
        void recClick(String name, int result, Map<String, Object> msg);
    }

}
