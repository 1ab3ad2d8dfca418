/*
 * Binds water-monitoring records, each a map of reading values and matching quality codes, into
 * list rows through BaseQuickAdapter's convert callback. The constructor resolves five colours
 * once from resources; convert then reads a row's values, stripes the row background by position,
 * and uses the flag fixed at construction to decide which of the four reading columns are shown.
 * Each shown reading is coloured by its quality code: 0 gives the colour held in grey, 1 gives
 * orange, and any other integer gives yellow.
 */
package com.android.dthb.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.android.dtaq.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class LiveMonitorWaterAdapter extends BaseQuickAdapter<Map<String, Object>,BaseViewHolder>{

	
	@SuppressWarnings("unused")
	private Context context;
	/**
	 * Selects the column layout for every row: "0" shows all four readings, "1" pH, "2" flow, "3"
	 * COD, and any other value, including null, shows AN alone.
	 */
	private String flag;
	private List<Map<String, Object>> data;
	public LiveMonitorWaterAdapter(Context context, String flag, int layoutResId,@Nullable List<Map<String, Object>> data) {
		super(layoutResId, data);
		this.context=context;
		this.data=data;
		this.flag=flag;
		// Colours are looked up once here so convert, which runs for every bound row, only reuses
		// the ints; the field names differ from the resources, e.g. grey holds R.color.black and
		// yellow holds R.color.orange.
		orange= context.getResources().getColor(R.color.light_orange);
		grey= context.getResources().getColor(R.color.black);
		yellow= context.getResources().getColor(R.color.orange);
		lightBlue= context.getResources().getColor(R.color.light_blue);
		white= context.getResources().getColor(R.color.white);
	}

	@Override
    protected void convert(BaseViewHolder helper, Map<String, Object> object) {
        // Missing reading values become empty text, so the row still shows its time with blank
        // reading columns.
        String time = object.get("MONITOR_TIME")==null?"":String.valueOf(object.get("MONITOR_TIME"));
        String ph = object.get("PH")==null?"":String.valueOf(object.get("PH"));
        String flow = object.get("FLOW")==null?"":String.valueOf(object.get("FLOW"));
        String cod = object.get("COD")==null?"":String.valueOf(object.get("COD"));
        String an = object.get("AN")==null?"":String.valueOf(object.get("AN"));
        
        // Missing quality codes default to "0", which selects the grey colour below; present codes
        // must parse as integers for the Integer.valueOf checks.
        String Q_ph = object.get("Q_PH")==null?"0":String.valueOf(object.get("Q_PH"));
        String Q_flow = object.get("Q_FLOW")==null?"0":String.valueOf(object.get("Q_FLOW"));
        String Q_cod = object.get("Q_COD")==null?"0":String.valueOf(object.get("Q_COD"));
        String Q_an = object.get("Q_AN")==null?"0":String.valueOf(object.get("Q_AN"));

        // Layout position drives the striping: even rows get lightBlue and odd rows white, e.g.
        // position 3 gives 3 % 2 = 1 and a white background.
        int position=helper.getLayoutPosition();
        helper.setText(R.id.tv_water_time, time)
              .setBackgroundColor(R.id.llWater,position%2==0?lightBlue:white);
        if ("0".equals(flag)){
        	// In this mode all four columns are filled and made visible, and each is then coloured
        	// by its own quality code.
        	helper.setText(R.id.tv_cod, cod)
                .setText(R.id.tv_water_ph, ph)
                .setText(R.id.tv_flow, flow)
                .setText(R.id.tv_an, an)
                .setVisible(R.id.tv_cod,true)
                .setVisible(R.id.tv_water_ph,true)
                .setVisible(R.id.tv_flow,true)
                .setVisible(R.id.tv_an,true);

        	// Example: Q_COD "1" parses to 1 and gives orange text; "2", or any integer other than
        	// 0 and 1, falls through to yellow.
        	if (Integer.valueOf(Q_cod)==0){
        		helper.setTextColor(R.id.tv_cod, grey);
        	}else if (Integer.valueOf(Q_cod)==1){
        		helper.setTextColor(R.id.tv_cod, orange);
        	}else {
        		helper.setTextColor(R.id.tv_cod, yellow);
        	}
        	
        	if (Integer.valueOf(Q_flow)==0){
        		helper.setTextColor(R.id.tv_flow, grey);
        	}else if (Integer.valueOf(Q_flow)==1){
        		helper.setTextColor(R.id.tv_flow, orange);
        	}else {
        		helper.setTextColor(R.id.tv_flow, yellow);
        	}
        	
        	if (Integer.valueOf(Q_ph)==0){
        		helper.setTextColor(R.id.tv_water_ph, grey);
        	}else if (Integer.valueOf(Q_ph)==1){
        		helper.setTextColor(R.id.tv_water_ph, orange);
        	}else {
        		helper.setTextColor(R.id.tv_water_ph, yellow);
        	}
        	
        	if (Integer.valueOf(Q_an)==0){
        		helper.setTextColor(R.id.tv_an, grey);
        	}else if (Integer.valueOf(Q_an)==1){
        		helper.setTextColor(R.id.tv_an, orange);
        	}else {
        		helper.setTextColor(R.id.tv_an, yellow);
        	}
        	
        	
        }else if ("1".equals(flag)){//pH
        	// Single-reading modes hide the other three columns and colour only the shown one by
        	// the same 0, 1, other rule.
        	helper.setText(R.id.tv_water_ph, ph)
        	.setVisible(R.id.tv_cod,false)
            .setVisible(R.id.tv_an,false)
            .setVisible(R.id.tv_flow,false)
        	.setVisible(R.id.tv_water_ph,true);
        	if (Integer.valueOf(Q_ph)==0){
        		helper.setTextColor(R.id.tv_water_ph, grey);
        	}else if (Integer.valueOf(Q_ph)==1){
        		helper.setTextColor(R.id.tv_water_ph, orange);
        	}else {
        		helper.setTextColor(R.id.tv_water_ph, yellow);
        	}
        }else if ("2".equals(flag)){//流量
        	helper.setText(R.id.tv_flow, flow)
        	.setVisible(R.id.tv_cod,false)
            .setVisible(R.id.tv_an,false)
            .setVisible(R.id.tv_flow,true)
        	.setVisible(R.id.tv_water_ph,false);
        	if (Integer.valueOf(Q_flow)==0){
        		helper.setTextColor(R.id.tv_flow, grey);
        	}else if (Integer.valueOf(Q_flow)==1){
        		helper.setTextColor(R.id.tv_flow, orange);
        	}else {
        		helper.setTextColor(R.id.tv_flow, yellow);
        	}
        }else if ("3".equals(flag)){
        	helper.setText(R.id.tv_cod, cod)
        	.setVisible(R.id.tv_cod,true)
            .setVisible(R.id.tv_an,false)
            .setVisible(R.id.tv_flow,false)
        	.setVisible(R.id.tv_water_ph,false);
        	
        	if (Integer.valueOf(Q_cod)==0){
        		helper.setTextColor(R.id.tv_cod, grey);
        	}else if (Integer.valueOf(Q_cod)==1){
        		helper.setTextColor(R.id.tv_cod, orange);
        	}else {
        		helper.setTextColor(R.id.tv_cod, yellow);
        	}
        }else {
        	// This branch also catches any flag outside "0" to "3", so an unrecognised flag shows
        	// the AN column alone.
        	helper.setText(R.id.tv_an, an)
        	.setVisible(R.id.tv_cod,false)
            .setVisible(R.id.tv_an,true)
            .setVisible(R.id.tv_flow,false)
        	.setVisible(R.id.tv_water_ph,false);
        	if (Integer.valueOf(Q_an)==0){
        		helper.setTextColor(R.id.tv_an, grey);
        	}else if (Integer.valueOf(Q_an)==1){
        		helper.setTextColor(R.id.tv_an, orange);
        	}else {
        		helper.setTextColor(R.id.tv_an, yellow);
        	}
        }
    }

    /**
     * Resolved colour ints set once by the constructor and shared by every convert call.
     */
    private int orange;
    private int grey;
    private int yellow;
    private int lightBlue;
    private int white;
}
