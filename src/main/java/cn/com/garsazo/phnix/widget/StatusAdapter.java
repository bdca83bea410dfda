/*
 * Adapts a list of StatusEntity rows for a list view, filling the code, name, value and symbol
 * text views of each row. The machine code is read once from UnPack.getMachCods() at construction.
 * That code and the row position decide which symbols are blanked, which values show as "--" and
 * where divider lines appear. The set flag picks between two row layouts and skips divider
 * handling.
 */
package cn.com.garsazo.phnix.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.garsazo.phnix.entity.StatusEntity;
import cn.com.garsazo.phnix.search.UnPack;
import cn.com.garsazo.phnixandroidios.R;

import java.util.ArrayList;

public class StatusAdapter extends BaseAdapter{

	//机组状态的列表
	private ArrayList<StatusEntity> mStatusList=new ArrayList<StatusEntity>();
	private Context mContext = null;
	
	/**
	 * When true, rows use the parameter layout and their divider visibility is never changed.
	 */
	private boolean set=false;
	
	private String machineCode=null;

	
	
	private static final String TAG="StatusAdapter";
	
	public StatusAdapter(Context context,ArrayList<StatusEntity> statusList) {
		
		mContext=context;
		// The caller's list is kept by reference, so later changes to it show up once the adapter
		// is notified.
		mStatusList=statusList;
		getMachineCode();
	}
	
	public StatusAdapter(Context context,ArrayList<StatusEntity> statusList,boolean set) {
		
		mContext=context;
		mStatusList=statusList;
		this.set=set;
		getMachineCode();
	}
	
	private void getMachineCode(){
		machineCode=UnPack.getMachCods();
		
		
	}
	
	
	
	@Override
	public int getCount() {
		
		return mStatusList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return mStatusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is; only a fresh one is inflated from the layout chosen by
		// set.
		if(convertView==null){
			if(set){
				convertView=View.inflate(mContext, R.layout.parameter_entity_text_mode, null);
			}else{
				convertView=View.inflate(mContext, R.layout.status_entity_text_mode, null);
				
			}
			
		}
		if(mStatusList.size()>0){
		StatusEntity entity=mStatusList.get(position);
		
		TextView tv_code=(TextView) convertView.findViewById(R.id.tv_code);
		TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_value=(TextView) convertView.findViewById(R.id.tv_value);
		TextView tv_symbol=(TextView) convertView.findViewById(R.id.tv_symbol);
		TextView tv_devide_line=(TextView) convertView.findViewById(R.id.tv_devide_line);
		
		
	
		tv_code.setText(entity.getCode());
		tv_name.setText(entity.getName());	
		tv_value.setText(entity.getValue());
		// A null or empty symbol is shown as an empty string.
		if( entity.getSymbol()!=null&&!entity.getSymbol().equals("")){
			tv_symbol.setText(entity.getSymbol());
		}else{
			tv_symbol.setText("");
		}
		
		// machineCode must not be null here. For codes other than "b1" and "b0", only the common
		// fields are set, and the divider keeps whatever visibility the recycled view last had.
		if(machineCode.equals("b1")){
		
			if(entity.getCode().equals("D06")||entity.getCode().equals("E01")||
					entity.getCode().equals("F01")||entity.getCode().equals("F10")||entity.getCode().equals("P01")||
					entity.getCode().equals("S01")||entity.getCode().equals("S02")
					||entity.getCode().equals("S03")||entity.getCode().equals("S04")
					||entity.getCode().equals("S05")){
				tv_symbol.setText("");
		}
		 
			// A code matches when it occurs anywhere inside "T01T02T03T04T05", and the value check
			// then applies only at positions 5 to 9.
			if("T01T02T03T04T05".indexOf(entity.getCode())!=-1){
				if(position>=5&&position<=9){
					// In that range a value must be null, "--" or parse as a float; a value equal
					// to 97.5 is shown as "--".
					if(entity.getValue()!=null&&!entity.getValue().equals("--")&&Float.valueOf(entity.getValue())==97.5f){
						tv_value.setText("--");
					}
					
				}
				
				
			}
			
			if(entity.getCode().equals("O01")||entity.getCode().equals("O02")||
					entity.getCode().equals("O03")||entity.getCode().equals("O04")||
					entity.getCode().equals("O05")||entity.getCode().equals("O06")){
				tv_symbol.setText("");
			}
			
			
		if(!set){
	// Outside set mode, the divider shows on rows 4 and 9 (zero-based) and is hidden elsewhere,
	// which also resets recycled rows.
	if(position!=0&&(position==4||position==9)){
			tv_devide_line.setVisibility(View.VISIBLE);
		}else{
			tv_devide_line.setVisibility(View.GONE);
		}
		}
		
		}else if(machineCode.equals("b0")){
			
			 
			
			if(entity.getCode().equals("C01")||entity.getCode().equals("C03")||entity.getCode().equals("D06")||
					entity.getCode().equals("E01")||entity.getCode().equals("E03")||
					entity.getCode().equals("E04")||entity.getCode().equals("H01")||
					entity.getCode().equals("H02")||entity.getCode().equals("H03")||
					entity.getCode().equals("N01")||entity.getCode().equals("N04")||
					entity.getCode().equals("N11")||entity.getCode().equals("R04")||
					entity.getCode().equals("R07")||entity.getCode().equals("S01")||entity.getCode().equals("S02")
					||entity.getCode().equals("S03")||entity.getCode().equals("S04")||entity.getCode().equals("S05")||
					entity.getCode().equals("S06")){
				tv_symbol.setText("");
		}
			if(entity.getCode().equals("O01")||entity.getCode().equals("O02")||
					entity.getCode().equals("O03")||entity.getCode().equals("O04")||
					entity.getCode().equals("O05")||entity.getCode().equals("O06")||
					entity.getCode().equals("O07")){
				tv_symbol.setText("");
			}
			
			// For "b0" the 97.5 check covers positions 6 to 11 for any code, with no code filter.
			if(position>=6&&position<=11&&entity.getValue()!=null&&!entity.getValue().equals("--")){
				if(Float.valueOf(entity.getValue())==97.5f){
					tv_value.setText("--");
				}
				
				
			}
			
		 
			if(!set){
				// For "b0" the dividers sit on positions 5 and 11.
				if(position!=0&&(position==5||position==11)){
					tv_devide_line.setVisibility(View.VISIBLE);
				}else{
					tv_devide_line.setVisibility(View.GONE);
				}
				}
		}
		}
		
		return convertView;
		
	}

}
