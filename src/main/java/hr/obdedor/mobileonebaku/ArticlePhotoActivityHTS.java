package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import hr.obdedor.mobileonebaku.constants.ResultCodes;

/**
 * Camera screen for an article photo. It previews and shoots with the application's camera
 * instance and saves the JPEG as ArticleImages/<imageName>.jpg. The path goes back in
 * "fileLocation" with result 327; a screen left without a photo returns RESULT_CANCELED.
 */
public class ArticlePhotoActivityHTS extends Activity implements SurfaceHolder.Callback, Camera.PictureCallback {

	private Camera camera;
	private String imageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The picture size is set to 1280x720 where the camera has it, a landscape shape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.article_photo);

		imageName = getIntent().getStringExtra("imageName");
		camera = Utils.getApplication(this).getCameraInstance();

		SurfaceView preview = (SurfaceView) findViewById(R.id.photoPreview);
		preview.getHolder().addCallback(this);

		final Button takePictureButton = (Button) findViewById(R.id.takePictureButton);
		takePictureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (camera != null) {
					// One shot only; the screen closes once the picture is saved.
					takePictureButton.setEnabled(false);
					camera.takePicture(null, null, ArticlePhotoActivityHTS.this);
				}
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (Exception e) {
				MyLogger.Log(e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPictureTaken(byte[] data, Camera cam) {
		String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();
		File pictureFileDir = new File(rootFolder + "/ArticleImages");

		if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
			Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
		} else {
			String filePath = pictureFileDir.getPath() + File.separator + imageName + ".jpg";
			try {
				FileOutputStream os = new FileOutputStream(filePath);
				try {
					os.write(data);
				} finally {
					os.close();
				}
				Intent result = new Intent();
				result.putExtra("fileLocation", filePath);
				setResult(ResultCodes.DONE, result);
			} catch (Exception e) {
				MyLogger.Log(e);
				Toast.makeText(this, getString(R.string.file_selection_failed), Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// The cached camera is released, so the next getCameraInstance opens it again.
		Utils.getApplication(this).releaseCamera();
		super.onDestroy();
	}
}
