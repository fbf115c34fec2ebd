/*
 * Lets the user tick food categories and passes the chosen ones to CreateMenu as formatted
 * strings. It also opens either the account screen or the login screen, depending on
 * AppConfig.loginEnabled. Each of the twelve checkboxes maps to a fixed category id in categoryIds
 * and to a name from the food_arrays resource. onClick collects the ticked ones into a list and
 * starts CreateMenu only when the list is non-empty. Results from the login and account screens
 * arrive in onActivityResult, which passes them straight to the superclass.
 */
package concrete.happycook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Toast;

import concrete.happycook.config.AppConfig;

import java.util.ArrayList;

/**
 * Hiển thị activity chọn thức ăn để tạo menu.
 * Gồm 12 item là tên thức ăn.
 */
public class ChooseCategory extends Activity{
		/**
		 * Loaded in onCreate from R.array.food_arrays, and onClick reads it from index 1 upward.
		 */
		public String[] foodNames;
		public FrameLayout loginLayout;
		/**
		 * The box numbers follow the category ids they stand for, so the gaps at 5, 6, 11 and 12
		 * are ids that have no checkbox here.
		 */
		public CheckBox categoryBox1;
		public CheckBox categoryBox2; 
		public CheckBox categoryBox3; 
		public CheckBox categoryBox4; 
		public CheckBox categoryBox7;
		public CheckBox categoryBox8;
		public CheckBox categoryBox9;
		public CheckBox categoryBox10;
		public CheckBox categoryBox13;
		public CheckBox categoryBox14;
		public CheckBox categoryBox15;
		public CheckBox categoryBox16;
		/**
		 * Indexes 0 to 11 are the ids sent for the twelve boxes in order; index 12 holds the two
		 * characters quote and closing brace, which is not an id but the suffix appended to every
		 * entry.
		 */
		public String[] categoryIds = new String[]{"1","2","3","4","7","8","9","10","13","14","15","16","\"}"};
		/**
		 * Request codes passed to startActivityForResult; onActivityResult does not compare
		 * anything against them.
		 */
		public static int accountRequestCode = 1;
		public static int loginRequestCode=2;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.choose_category);
			//khoi tao cac cb
			categoryBox1 = (CheckBox)this.findViewById(R.id.cb1);
			categoryBox2 = (CheckBox)this.findViewById(R.id.cb2);
			categoryBox3 = (CheckBox)this.findViewById(R.id.cb3);
			categoryBox4 = (CheckBox)this.findViewById(R.id.cb4);
			categoryBox7 = (CheckBox)this.findViewById(R.id.cb7);
			categoryBox8 = (CheckBox)this.findViewById(R.id.cb8);
			categoryBox9 = (CheckBox)this.findViewById(R.id.cb9);
			categoryBox10 = (CheckBox)this.findViewById(R.id.cb10);
			categoryBox13 = (CheckBox)this.findViewById(R.id.cb13);
			categoryBox14 = (CheckBox)this.findViewById(R.id.cb14);
			categoryBox15 = (CheckBox)this.findViewById(R.id.cb15);
			categoryBox16 = (CheckBox)this.findViewById(R.id.cb16);
			
			loginLayout = (FrameLayout)this.findViewById(R.id.fl_login);

			//mang cac ten thuc an
			foodNames = getResources().getStringArray(R.array.food_arrays);
			//mo trang dang nhap hoac thong tin tai khoan
			loginLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//neu trang thai login true
					Intent intent;
					// Login state is read at click time, so after a logout in AccountInformation
					// the next tap here opens Login instead.
					if (AppConfig.loginEnabled) {
						intent = new Intent(ChooseCategory.this, AccountInformation.class);
						startActivityForResult(intent, accountRequestCode);
					}else{
						intent = new Intent(ChooseCategory.this, Login.class);
						startActivityForResult(intent, loginRequestCode);
					}
				}
			});
		}
		/**
		 *  sự kiện khi nhấn 1 button.
		 */
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
				case R.id.fl_back:
					finish();
					break;
				// The checkboxes are read only here, so the selection is taken at the moment the
				// continue control is tapped.
				case R.id.fl_continous:
					
					//danh sach cac item chon
					ArrayList<String> selectedFoods = new ArrayList<String>();
					// foodNames is offset by one from categoryIds: box 1 uses categoryIds[0] with
					// foodNames[1], box 16 uses categoryIds[11] with foodNames[12]. food_arrays
					// therefore needs at least 13 items, and item 0 is unused here. Each entry is
					// id_put + id + name_put + name + categoryIds[12].
					if(categoryBox1.isChecked()){
						selectedFoods.add(getString(R.string.id_put)+categoryIds[0]+getString(R.string.name_put)+foodNames[1] + categoryIds[12]);
					}
					if(categoryBox2.isChecked()){
						selectedFoods.add(getString(R.string.id_put)+categoryIds[1]+getString(R.string.name_put)+foodNames[2] + categoryIds[12]);
					}
					if(categoryBox3.isChecked()){
						selectedFoods.add(getString(R.string.id_put)+categoryIds[2]+getString(R.string.name_put)+foodNames[3] + categoryIds[12]);
					}
					if(categoryBox4.isChecked()){
						selectedFoods.add(getString(R.string.id_put)+categoryIds[3]+getString(R.string.name_put)+foodNames[4] + categoryIds[12]);
					}
					if(categoryBox7.isChecked()){
						selectedFoods.add(getString(R.string.id_put)+categoryIds[4]+getString(R.string.name_put)+foodNames[5] + categoryIds[12]);
					}
					if(categoryBox8.isChecked()){
						selectedFoods.add(getString(R.string.id_put)+categoryIds[5]+getString(R.string.name_put)+foodNames[6] + categoryIds[12]);
					}
					if(categoryBox9.isChecked()){
						selectedFoods.add(getString(R.string.id_put)+categoryIds[6]+getString(R.string.name_put)+foodNames[7] + categoryIds[12]);
					}
					if(categoryBox10.isChecked()){
						selectedFoods.add(getString(R.string.id_put)+categoryIds[7]+getString(R.string.name_put)+foodNames[8] + categoryIds[12]);
					}
					if(categoryBox13.isChecked()){
						selectedFoods.add(getString(R.string.id_put)+categoryIds[8]+getString(R.string.name_put)+foodNames[9] + categoryIds[12]);
					}
					if(categoryBox14.isChecked()){
						selectedFoods.add(getString(R.string.id_put)+categoryIds[9]+getString(R.string.name_put)+foodNames[10] + categoryIds[12]);
					}
					if(categoryBox15.isChecked()){
						selectedFoods.add(getString(R.string.id_put)+categoryIds[10]+getString(R.string.name_put)+foodNames[11] + categoryIds[12]);
					}
					if (categoryBox16.isChecked()) {
						selectedFoods.add(getString(R.string.id_put)+categoryIds[11]+getString(R.string.name_put)+foodNames[12] + categoryIds[12]);
					}
					// An empty list means no box is ticked; in that case CreateMenu is not opened
					// and a toast asks the user to choose.
					if(selectedFoods.size()!=0){
						//tao intent gọi sang activity create menu và đưa kèm giá trị stringarray
						intent = new Intent(ChooseCategory.this, CreateMenu.class);
						
						// Entries follow checkbox order, not the order of ticking, because the
						// boxes are tested top to bottom; ticking boxes 13 and 3 gives a two-item
						// list with id 3 first.
						intent.putStringArrayListExtra(getString(R.string.list),selectedFoods);
						
						startActivity(intent);
					}else{
						Toast toast = Toast.makeText(ChooseCategory.this, getString(R.string.choose_food_notify2), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					break;
				default:
					break;
			}
		}
		/**
		 * Neither requestCode nor resultCode is examined, so returning from Login or
		 * AccountInformation triggers no work here.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
}
