/*
 * Supplies the factory setting pages to a pager by keeping one row list per page and creating a
 * FactoryFragment for a page on request. It remembers every fragment it creates. Row taps flow up
 * from a fragment through fragmentItemSelect to the listener set with setListenerItemSelect. A
 * changed row comes back down through setFragmentItemValue, which stores it and makes the matching
 * fragment refresh and send it. setData must be called before the pager asks for pages, because
 * getCount and getItem read the stored lists.
 */
package cn.com.garsazo.phnixandroidios;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import cn.com.garsazo.phnix.entity.ModelSingle;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

class FactoryFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter,
		FactoryFragment.ListenerFragmentItemSelect {
	/**
	 * Page titles, reused in a cycle.
	 */
	protected static final String[] CONTENT = new String[] { "This", "Is", "A",
			"Test" };

	private ArrayList<ArrayList<ModelSingle>> arrayDataList = new ArrayList<ArrayList<ModelSingle>>();
	
	/**
	 * Every fragment getItem has made, in creation order; a page made twice appears twice.
	 */
	private ArrayList<FactoryFragment> arrayFactoryFragment = new ArrayList<FactoryFragment>();

	public FactoryFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setData(ArrayList<ArrayList<ModelSingle>> array) {
		arrayDataList.clear();
		arrayDataList.addAll(array);
	}
	
	/**
	 * 修改fragment的Item值
	 * @param modelSingle
	 * @param FragmentNO
	 * @param itemSelect
	 */
	public void setFragmentItemValue(ModelSingle modelSingle, int FragmentNO, int itemSelect){
		// Replaces row itemSelect of page FragmentNO; removing the list and re-adding it at
		// FragmentNO puts the same list back in the same place. For example, page 1 and row 3
		// swaps only that one row.
		ArrayList<ModelSingle> tempArrayList = arrayDataList.get(FragmentNO);
		tempArrayList.remove(itemSelect);
		tempArrayList.add(itemSelect, modelSingle);
		arrayDataList.remove(FragmentNO);
		arrayDataList.add(FragmentNO, tempArrayList);
		
		// Found by its own page number, as in notifyAllFragment: the list is in creation order.
		for (FactoryFragment mFragment : arrayFactoryFragment) {
			if (mFragment.getFragmentNO() == FragmentNO) {
				mFragment.dataChange(tempArrayList, modelSingle);
			}
		}
	}

	@Override
	public Fragment getItem(int position) {
		Log.e(null, "getItem:" + position);
		FactoryFragment mFragment = FactoryFragment.newInstance();
		mFragment.setFragmentNO(position);
		// The page's rows are copied into the fragment before it is attached, so they are in place
		// when its onCreate builds the adapter.
		mFragment.arrayDataList.addAll(arrayDataList.get(position));
		mFragment.setListenerFragmentItemSelect(this);
		
		arrayFactoryFragment.add(mFragment);
		
		return mFragment;
	}

	@Override
	public int getCount() {
		return arrayDataList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles repeat every four pages: position 5 gives CONTENT[1], "Is".
		return FactoryFragmentAdapter.CONTENT[position % CONTENT.length];
	}

	@Override
	public int getIconResId(int index) {
		return 0;
	}

	/**
	 * 根据传入的下标来刷新fragment的数据
	 * @param position 下标
	 */
	public void notifyFragment(ArrayList<Integer> position) {
		int FragmentSize = arrayFactoryFragment.size();
		FactoryFragment mFragment;
		
		// Entries are indices into the created-fragments list, not page numbers; each fragment
		// then reloads from its own page's stored rows. The first index past the end stops the
		// whole loop, so any later indices are skipped.
		for (Integer pos : position) {
			if(pos < FragmentSize){ //防止角标越界
				mFragment = arrayFactoryFragment.get(pos);
				mFragment.dataChange(arrayDataList.get(mFragment.getFragmentNO()));
			}
			else { 
				return;
			}
		}
	}
	
	/**
	 * 刷新所有的Fragment
	 */
	public void notifyAllFragment() {
		FactoryFragment mFragment;
		for(int i=0; i<arrayFactoryFragment.size(); i++){
			mFragment = arrayFactoryFragment.get(i);
			mFragment.dataChange(arrayDataList.get(mFragment.getFragmentNO()));
		}
	}
	
	private ListenerFragmentItemSelect mListenerFragmentItemSelect = null;
	public interface  ListenerFragmentItemSelect{
		public void itemSelect(ModelSingle modelSingle, int FragmentNO, int itemSelect);
	}
	
	public void setListenerItemSelect(ListenerFragmentItemSelect l){
		mListenerFragmentItemSelect = l;
	}

	@Override
	public void fragmentItemSelect(ModelSingle modelSingle, int FragmentNO,
			int itemSelect) {
		
		// Relays the tap unchanged; setListenerItemSelect must have been called first.
		mListenerFragmentItemSelect.itemSelect(modelSingle, FragmentNO, itemSelect);
	}
	
}
