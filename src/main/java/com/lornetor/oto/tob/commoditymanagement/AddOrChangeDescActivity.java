/*
 * Lets the user build a list of product description photos from the camera or a photo picker,
 * shows each photo as a removable tile, then uploads them as one zip and returns the list with
 * server paths to the caller. The list selectImages is shared state: tiles are built from its
 * positions, cancel clicks remove from it, and activity results replace or append to it. goCamera
 * stores cameraPhotoPath for the 1001 result to read. commitFile sets zipFile before starting
 * UploadPhoto, whose onPostExecute writes the returned paths into the beans and finishes with
 * RESULT_OK.
 */
package com.lornetor.oto.tob.commoditymanagement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BaseActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.HttpRes;
import com.lornetor.oto.tob.bean.PhotoPathBean;
import com.lornetor.oto.tob.control.TransformControl;
import com.lornetor.oto.tob.custom.ShowCustomDialog;
import com.lornetor.oto.tob.finals.Contants;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.ActivityModel;
import com.lornetor.oto.tob.model.BitmapModel;
import com.lornetor.oto.tob.model.FileModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.model.ToastModel;
import com.lornetor.oto.tob.photo.SelectPhotoActivity;
import com.lornetor.oto.tob.request.HttpUtil;
import com.lornetor.oto.tob.utils.MyLog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title: AddOrChangeDescActivity
 * 
 * Description: 商品添加和修改的描述相关
 */
@SuppressLint("InflateParams")
public class AddOrChangeDescActivity extends BaseActivity implements
		View.OnClickListener, ShowCustomDialog.OnAlertSelectId {

	/**
	 * Backing list for the tiles; getContentView reads it by index, and a picker result replaces
	 * it as a whole.
	 */
	private ArrayList<PhotoPathBean> selectImages;
	private LinearLayout imageGroup;
	private Button button_addimage;
	private TextView textview_desc;

	/**
	 * Set by commitFile on the main thread and read by UploadPhoto.doInBackground, so it must be
	 * assigned before the task is executed.
	 */
	private File zipFile;
	/**
	 * Request code for the photo picker; the camera uses the literal 1001 instead.
	 */
	private final int SELECTPICK_REQUESTCODE = 1013;

	// 启动方式
	public static void startAction(Activity context, int requestCode,
			ArrayList<PhotoPathBean> selectImages,boolean isEdit) {
		Intent intent = new Intent(context, AddOrChangeDescActivity.class);
		// The list travels as a Serializable extra, and the caller gets the updated list back in
		// onActivityResult under its own requestCode.
		intent.putExtra("selectImages", selectImages);
		intent.putExtra("isEdit", isEdit);
		context.startActivityForResult(intent, requestCode);
	}

	// 取数据
	public void getIntentData() {
		// Without the extra, an empty list is used so later size() and add() calls never meet
		// null.
		if (getIntent().getSerializableExtra("selectImages") != null) {
			selectImages = (ArrayList<PhotoPathBean>) getIntent()
					.getSerializableExtra("selectImages");
		} else {
			selectImages = new ArrayList<PhotoPathBean>();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_desc_layout);
		getIntentData();
		// With no images, no tiles are built and the add button and hint keep their layout
		// visibility.
		if (selectImages != null && selectImages.size() > 0) {
			setImageShow();
			setAlertShow();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		backIcon.setOnClickListener(this);
		iv_back.setBackgroundResource(R.drawable.btn_back_center);
		titleText.setText("商品描述");
		clickText.setText("保存");
		clickText.setVisibility(View.VISIBLE);
		clickText.setOnClickListener(this);
		imageGroup = (LinearLayout) findViewById(R.id.good_desc_iamge_groupview);
		button_addimage = (Button) findViewById(R.id.good_desc_add_image);
		textview_desc = (TextView) findViewById(R.id.good_desc_textview);
		button_addimage.setOnClickListener(this);
	}

	/**
	 * 创建一个类用来存储图片控件和图片路径以及tag里面携带的位置信息
	 */
	class SelectImage {
		/**
		 * Attached as the tag of each tile's cancel view so a click can find both the bean to drop
		 * and the tile to remove.
		 */
		int position;
		String path;
		FrameLayout contentView;
		PhotoPathBean pathBean;

		public SelectImage(int position, String path, FrameLayout contentView) {
			this.path = path;
			this.position = position;
			this.contentView = contentView;
		}

		/**
		 * The constructor getContentView uses; path is copied from the bean at construction time.
		 */
		public SelectImage(PhotoPathBean pathBean, FrameLayout contentView,
				int position) {
			this.pathBean = pathBean;
			this.contentView = contentView;
			this.path = this.pathBean.getPaths();
			this.position = position;
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_bianji) {
			if (!ActivityModel.isNetAvailable()) {
				ToastModel.showToastInCenter("网络未连接!");
			} else {
				// The dialog is dismissed by commitFile or UploadPhoto on every exit path, except
				// when the upload task itself is running.
				mMyProgressDialog.setTitle("上传图片中");
				mMyProgressDialog.show();
				commitFile();
			}
		} else if (view.getId() == R.id.top_ibtn) {
			finish();
		} else {
			if (view.getId() == R.id.good_decs_image_cancel) {
				// Removal goes by the bean rather than the stored position, so it still works
				// after other tiles have been removed.
				SelectImage image = (SelectImage) view.getTag();
				if (selectImages.contains(image.pathBean)) {
					selectImages.remove(image.pathBean);
					imageGroup.removeView(image.contentView);
				}
				// Re-evaluates the add button; for example, going from 5 images to 4 makes it
				// visible again.
				setAlertShow();
			}
			if (view.getId() == R.id.good_desc_add_image) {
				// The user's choice comes back through onClick(int whichButton): 1 opens the
				// camera and 2 opens the picker.
				ShowCustomDialog.showAlert(AddOrChangeDescActivity.this,
						AddOrChangeDescActivity.this, "选择照片", "", "");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so backing out of the camera or picker leaves the list
		// and tiles unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECTPICK_REQUESTCODE) {
				// 回来的数据
				selectImages = (ArrayList<PhotoPathBean>) data
						.getSerializableExtra("selectImages");
				// The picker was given the current list, so its result is the full new list and
				// all tiles are rebuilt.
				setImageShow();
				try {
					BitmapModel.saveDescBitmap(selectImages);
				} catch (Exception e) {
				}
			}
			if (requestCode == 1001) {
				// An empty path returns early, which also skips setAlertShow.
				if (StringModel.isEmpty(cameraPhotoPath)) {
					return;
				} else {
					if (selectImages == null || selectImages.size() == 0) {
						selectImages = new ArrayList<PhotoPathBean>();
						selectImages
								.add(new PhotoPathBean(cameraPhotoPath, ""));
						setCameraImageShow();
						try {
							BitmapModel.saveDescBitmap(selectImages);
						} catch (Exception e) {
						}
						return;
					} else {
						// 只要有一张图片路径与拍照路径不同就添加拍照图片
						for (PhotoPathBean iterable_element : selectImages) {
							if (!iterable_element.getPaths()
									.equals(cameraPhotoPath)) {
								selectImages
										.add(new PhotoPathBean(cameraPhotoPath, ""));
								setCameraImageShow();
								try {
									BitmapModel.saveDescBitmap(selectImages);
								} catch (Exception e) {
								}
								break;
							}
						}
					}
				}
			}
			// Runs after both the picker and the camera branches that don't return early.
			setAlertShow();
		}
	}

	private String cameraPhotoPath;
	private String fileName;

	@Override
	public void onClick(int whichButton) {
		if (whichButton == 1) {
			goCamera();
		}
		if (whichButton == 2) {
			goPick();
		}
	}

	/**
	 * 拍照添加一个控件
	 */
	public void setCameraImageShow() {
		// Appends a tile for the last element only, so the bean must already be added to
		// selectImages; existing tiles are not rebuilt.
		imageGroup.addView(getContentView(selectImages.size() - 1));
	}

	/**
	 * 控制图片展示
	 */
	public void setImageShow() {
		// Clearing first prevents duplicate tiles when the list is redrawn.
		imageGroup.removeAllViews();
		for (int position = 0; position < selectImages.size(); position++) {
			imageGroup.addView(getContentView(position));
		}
	}

	/**
	 * 得到要添加的图片控件
	 */
	public FrameLayout getContentView(int position) {
		FrameLayout convertView = (FrameLayout) LayoutInflater.from(this)
				.inflate(R.layout.good_decs_item, null);
		ImageView good_decs_image = (ImageView) convertView
				.findViewById(R.id.good_decs_image);
		FrameLayout good_decs_image_cancel = (FrameLayout) convertView
				.findViewById(R.id.good_decs_image_cancel);
		convertView.setPadding(0, 0, 0, ActivityModel.dip2px(this, 8.0F));
		PhotoPathBean bean = selectImages.get(position);
		String str = bean.getPaths();
		try {
			if (StringModel.isNotEmpty(str)) {
				if (str.indexOf("http:/") != -1) {
					MyApplication.mApp.getImageLoader().displayImage(str,
							good_decs_image);
				} else if (str.indexOf("/") == -1) {
					// 非数字路径会抛出异常并显示默认图片
					Integer.parseInt(str);
					good_decs_image.setImageResource(R.drawable.moren_img);
				} else {
					MyApplication.mApp.getImageLoader().displayImage(
							"file://" + str, good_decs_image);
				}
			}
		} catch (Exception e) {
			// Catches the integer-parse failure as well as any loader exception.
			good_decs_image.setImageDrawable(getResources().getDrawable(
					R.drawable.moren_img));
		}

		good_decs_image_cancel.setOnClickListener(this);
		good_decs_image_cancel.setTag(new SelectImage(bean, convertView,
				position));
		return convertView;
	}

	/**
	 * 设置提示文字显示不显示
	 */
	public void setAlertShow() {
		// 如果图片少于5张则展示 添加图片，否则不展示
		button_addimage.setVisibility(selectImages.size() + 1 > 5 ? View.GONE
				: View.VISIBLE);
		// size()+1 > 5 hides both views at five or more images: 4 images gives 5, still visible; 5
		// gives 6, hidden.
		textview_desc.setVisibility(selectImages.size() + 1 > 5 ? View.GONE
				: View.VISIBLE);
	}

	/**
	 * 自己调用系统拍照功能
	 */
	public void goCamera() {
		String state = Environment.getExternalStorageState();
		// The timestamp file name gives each capture its own file under external storage, and its
		// absolute path is kept in cameraPhotoPath for the 1001 result.
		fileName = "Pinshap/" + System.currentTimeMillis() + ".jpg";
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent toCarmeraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File PHOTO_DIR = Environment.getExternalStorageDirectory();
			File file = new File(PHOTO_DIR, fileName);
			// 确保目录已经被创建
			if (!file.exists()) {
				// mkdir creates a single level, which is enough here because the parent sits
				// directly under the storage root.
				file.getParentFile().mkdir();
			}
			Uri imageUri = Uri.fromFile(file);
			cameraPhotoPath = file.getAbsolutePath();
			toCarmeraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(toCarmeraIntent, 1001);
		} else {
			ToastModel.showToastInCenter("请确认插入SD卡");
		}

	}

	/**
	 * 调用系统相册 APP 并且回传回来图片的 path
	 */
	public void goPick() {
		// The current list is handed over so the picker's returned list can replace it whole.
		SelectPhotoActivity.startAction(this, SELECTPICK_REQUESTCODE,
				20, selectImages);
	}

	/**
	 * 上传文件
	 */
	public void commitFile() {
		if (selectImages != null && selectImages.size() > 0) {
			try {
				// Deletes Contants.zipPath before FileModel.getZipFile is asked for a zip of
				// Contants.ImageLoadPathGoodDesc.
				FileModel.deleteDir(Contants.zipPath);
				zipFile = FileModel
						.getZipFile(Contants.ImageLoadPathGoodDesc);
				if (zipFile == null) {
					setShowDialogProgess(false);
					// Finishing without setResult gives the caller RESULT_CANCELED, so the old
					// list is kept there.
					finish();
				} else {
					if (ActivityModel.isNetAvailable()) {
						// 上传这个文件
						new UploadPhoto().execute();
					} else {
						setShowDialogProgess(false);
						ToastModel.showToastInCenter("网络未连接");
					}
				}
			} catch (Exception e) {
				// Any exception only closes the dialog, with no message shown.
				setShowDialogProgess(false);
			}
		} else {
			setShowDialogProgess(false);
			ToastModel.showToastInCenter("请至少选择一张照片！");
		}
	}

	/**
	 * 加载框控制
	 * 
	 * @param show
	 */
	public void setShowDialogProgess(boolean show) {
		// Null guard, because this is reached from button handlers and from the task callback.
		if (mMyProgressDialog != null) {
			if (show) {
				mMyProgressDialog.show();
			} else {
				mMyProgressDialog.dismiss();
			}
		}
	}

	/**
	 * @Description: 上传压缩文件
	 */
	class UploadPhoto extends AsyncTask<Integer, Integer, HttpRes> {

		@Override
		protected HttpRes doInBackground(Integer... params) {
			// Returns null when the post throws; onPostExecute treats null as a failed upload.
			HttpRes httpRes = null;
			try {
				httpRes = HttpUtil.postSingleFile(Urls.UPLOAD_ZIP_FILE, null,
						zipFile, "img_zip");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return httpRes;
		}

		@Override
		protected void onPostExecute(HttpRes result) {
			MyLog.e(MyLog.TAG, "商品描述上传图片返回数据----》"
					+ (result == null ? null : result.getJson()));
			setShowDialogProgess(false);
			try {
				if (result != null) {
					JSONObject jsonobject = new JSONObject(result.getJson());
					if (jsonobject.getInt("status") == 200) {
						JSONArray jsonarray = TransformControl
								.getZipImages(jsonobject);
						if (jsonarray != null && jsonarray.length() != 0) {
							// If the server returns as many paths as there are images, they map
							// one-to-one. Otherwise they fill the last len entries: with 5 images
							// and 2 paths, oldNetsize is 3, so entries 3 and 4 receive paths.
							if (jsonarray.length() == selectImages.size()) {
								for (int i = 0; i < selectImages.size(); i++) {
									selectImages.get(i).setNetPath(
											jsonarray.getString(i));
								}
							} else {
								int len = jsonarray.length();
								int oldNetsize = selectImages.size() - len;
								for (int i = 0; i < len; i++) {
									selectImages.get(oldNetsize + i).setNetPath(
											jsonarray.getString(i));
								}
							}
							Intent intent2 = new Intent();
							// The updated beans go back under the same "selectImages" key that
							// startAction uses.
							intent2.putExtra("selectImages", selectImages);
							setResult(RESULT_OK, intent2);
							finish();
						} else {
							ToastModel.showToastInCenter("上传图片失败");
						}
					} else {
						// A non-200 status removes the zip directory before the error toast.
						FileModel.deleteDir(Contants.zipPath);
						ToastModel.showToastInCenter("服务器异常");
					}
				} else {
					ToastModel.showToastInCenter("上传图片失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastModel.showToastInCenter("上传图片失败");
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the zip and the description image directory whenever the screen is destroyed,
		// whether or not the upload succeeded.
		FileModel.deleteDir(Contants.zipPath);
		FileModel.deleteDir(Contants.ImageLoadPathGoodDesc);
		super.onDestroy();
	}
}
