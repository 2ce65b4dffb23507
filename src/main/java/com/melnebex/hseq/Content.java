/*
 * Runs one of six report forms as a single Activity, chosen by the int "index" extra. It fills the
 * labels and spinner lists for that form, restores a draft from SharedPreferencesHelper, and
 * writes edits back under keys made of a field constant plus index, so each form keeps its own
 * draft. A picture from the camera or gallery is downsampled, shown, saved as <camera
 * folder><index>.jpg and flagged in preferences. The date field is filled only through a wheel
 * dialog. Send checks the required fields and builds an HTML body with getEmailBody, which for
 * forms other than 3 and 6 also writes a PDF through generaterPDF. It then hands the body, the
 * saved picture and the PDF to an ACTION_SEND_MULTIPLE chooser.
 */
package com.melnebex.hseq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.melnebex.hseq.util.LanguageUtil;
import com.melnebex.hseq.util.SharedPreferencesHelper;
import com.melnebex.hseq.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

import no.melnebex.hseq.iechus.R;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Form screen whose state lives in two places at once: the widgets and the per-form preference
 * keys. Restores copy preferences into widgets, and listeners copy widget changes back.
 */
public class Content extends Activity {
	/**
	 * Form number from the launching intent, expected to be 1 to 6. It suffixes every preference
	 * key and the picture and PDF file names. Forms 3 and 6 use the improvement-area list, hide
	 * the do-it section and get no PDF.
	 */
	private int index;
	private TextView title;
	private Button languageButton;
	private Button clearButton;
	private Button sendButton;
	private ImageButton takePicture;
	private ImageButton selectPicture;
	private Spinner spinnerLocation;
	private Spinner spinnerDepartment;
	private Spinner spinnerAcident;
	private EditText editTextProjectName;
	private EditText editTextDesc;
	private EditText editTextDoIt;
	private EditText editTextEmail;
	private EditText editTextDate;
	private ImageView imageView;
	/**
	 * File Uri handed to the camera. The CAPTURE_IMAGE branch of onActivityResult reads the
	 * picture back from this field rather than from the result intent, so it is saved and restored
	 * across recreation.
	 */
	private Uri imageUri;

	/**
	 * Request codes that onActivityResult dispatches on; they must stay distinct from each other.
	 */
	private final int CAPTURE_IMAGE = 1;
	private final int SELECT_IMAGE = 2;
	private final int PHOTORESOULT = 5;
	private final int PICKER_EMAIL = 3;
	private final int SUCCESS_SEND_EMAIL = 4;

	private TextView descTitle;
	private TextView dateTitle;
	private TextView spinner2Title;
	private TextView doItTitle;
	/**
	 * Label texts captured before the red asterisk markup is added, so they stay plain text;
	 * doItString becomes the do-it heading in the PDF.
	 */
	private String spinner2TitleString;

	private String descTitleString;
	private String doItString;
	private TextView tvDepartment;
	private TextView tvLocation;
	private LinearLayout doItLL;
	/**
	 * PDF fonts, all derived from Times Roman 12. The bold and plain variants keep that family and
	 * differ only in size and style.
	 */
	private static final Font baseFont = FontFactory.getFont(
			FontFactory.TIMES_ROMAN, 12, Font.NORMAL);
	private static final Font baseBoldFont = new Font(baseFont.getFamily(),
			baseFont.getSize(), Font.BOLD);
	static final Font boldFont22 = new Font(baseBoldFont.getFamily(), 22,
			baseBoldFont.getStyle());
	static final Font boldFont16 = new Font(baseBoldFont.getFamily(), 16,
			baseBoldFont.getStyle());
	static final Font boldFont12 = new Font(baseBoldFont.getFamily(), 12,
			baseBoldFont.getStyle());
	static final Font boldFont10 = new Font(baseBoldFont.getFamily(), 10,
			baseBoldFont.getStyle());
	static final Font font10 = new Font(baseFont.getFamily(), 10,
			baseFont.getStyle());
	static final Font font8 = new Font(baseFont.getFamily(), 8,
			baseFont.getStyle());
	static final Font font5 = new Font(baseFont.getFamily(), 5,
			baseFont.getStyle());

	private SharedPreferencesHelper sph;

	/**
	 * Padding in points applied to every padded PDF cell.
	 */
	private static int CELL_PADDING_WIDTH = 9;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored first, so a camera result delivered after the activity was recreated can still
		// find the picture file.
		if (savedInstanceState != null) {
			imageUri = savedInstanceState.getParcelable("imageUri");
		}

		setContentView(R.layout.content);

		sph = new SharedPreferencesHelper(this);

		// A stored language code, if present and non-empty, is applied through LanguageUtil;
		// otherwise the current locale is kept.
		String lang = sph.getValue(SharedPreferencesHelper.LANGUAGE);
		if (lang != null && lang.length() >= 1) {
			LanguageUtil.setDefaultLocale(this, lang);
		}

		// Precondition: the intent must carry an Integer extra named "index"; without extras or
		// with another type this line throws.
		index = (Integer) getIntent().getExtras().get("index");

		title = (TextView) findViewById(R.id.formName);
		// Any index outside 1 to 6 leaves the title from the layout.
		switch (index) {
		case 1:
			title.setText(R.string.form1name);
			break;
		case 2:
			title.setText(R.string.form2name);
			break;
		case 3:
			title.setText(R.string.form3name);
			break;
		case 4:
			title.setText(R.string.form4name);
			break;
		case 5:
			title.setText(R.string.form5name);
			break;
		case 6:
			title.setText(R.string.form6name);
			break;
		default:
			break;
		}

		descTitle = (TextView) findViewById(R.id.tvDesc);
		spinner2Title = (TextView) findViewById(R.id.tvSpinner2);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvDepartment = (TextView) findViewById(R.id.tvDepartment);
		dateTitle = (TextView) findViewById(R.id.tvDate);
		doItTitle = (TextView) findViewById(R.id.tvDoIt);
		doItLL = (LinearLayout) findViewById(R.id.linearLayoutDoIt);
		// Forms 3 and 6 relabel the second spinner and the description and hide the do-it block.
		// Validation, the email body and the PDF skip the do-it field for the same two forms.
		if (index == 3 || index == 6) {
			spinner2Title.setText(R.string.improvement_area);
			descTitle.setText(R.string.describe_the_proposal);
			doItLL.setVisibility(View.GONE);
		}
		spinner2TitleString = spinner2Title.getText().toString();
		descTitleString = descTitle.getText().toString();
		doItString = doItTitle.getText().toString();

		// Marks the required fields with a red asterisk. The validation toast refers to that
		// asterisk through its "*" argument.
		dateTitle.setText(Html.fromHtml("<html>" + dateTitle.getText()
				+ "<font color=red>&nbsp;*</font></html>"));
		descTitle.setText(Html.fromHtml("<html>" + descTitle.getText()
				+ "<font color=red>&nbsp;*</font></html>"));
		spinner2Title.setText(Html.fromHtml("<html>" + spinner2Title.getText()
				+ "<font color=red>&nbsp;*</font></html>"));
		tvLocation.setText(Html.fromHtml("<html>" + tvLocation.getText()
				+ "<font color=red>&nbsp;*</font></html>"));
		tvDepartment.setText(Html.fromHtml("<html>" + tvDepartment.getText()
				+ "<font color=red>&nbsp;*</font></html>"));
		doItTitle.setText(Html.fromHtml("<html>" + doItTitle.getText()
				+ "<font color=red>&nbsp;*</font></html>"));

		// Position 0 of each list counts as "nothing chosen", because validation rejects any
		// selected position below 1.
		spinnerLocation = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.location,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerLocation.setAdapter(adapter);

		spinnerDepartment = (Spinner) findViewById(R.id.spinnerDepartment);
		adapter = ArrayAdapter.createFromResource(this, R.array.department,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDepartment.setAdapter(adapter);

		spinnerAcident = (Spinner) findViewById(R.id.spinner2);

		// For an index outside 1 to 6, adapter still holds the department list from above, and
		// that list then fills this spinner.
		if (index == 3 || index == 6) {
			adapter = ArrayAdapter.createFromResource(this,
					R.array.improvementArea,
					android.R.layout.simple_spinner_item);
		} else if (index == 1) {
			adapter = ArrayAdapter.createFromResource(this,
					R.array.typeOfIncident1,
					android.R.layout.simple_spinner_item);
		} else if (index == 2) {
			adapter = ArrayAdapter.createFromResource(this,
					R.array.typeOfIncident2,
					android.R.layout.simple_spinner_item);
		} else if (index == 4 || index == 5) {
			adapter = ArrayAdapter.createFromResource(this,
					R.array.typeOfIncident45,
					android.R.layout.simple_spinner_item);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerAcident.setAdapter(adapter);

		editTextProjectName = (EditText) findViewById(R.id.editTextProjectName);

		editTextDesc = (EditText) findViewById(R.id.editTextDesc);
		editTextDoIt = (EditText) findViewById(R.id.editTextDoIt);
		editTextEmail = (EditText) findViewById(R.id.editTextEmail);
		editTextEmail.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
			}
		});
		editTextDate = (EditText) findViewById(R.id.editTextDate);
		// TYPE_NULL keeps the soft keyboard from opening, so the date can only be entered through
		// showDateDialog.
		editTextDate.setInputType(InputType.TYPE_NULL);
		editTextDate.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showDateDialog();
			}
		});

		imageView = (ImageView) findViewById(R.id.imageViewPicture);

		takePicture = (ImageButton) findViewById(R.id.buttonTakePicture);
		takePicture.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The camera writes its full-size picture to Pic.jpg at the root of external
				// storage. imageUri keeps that location for onActivityResult.
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File photo = new File(Environment
						.getExternalStorageDirectory(), "Pic.jpg");
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photo));
				imageUri = Uri.fromFile(photo);
				startActivityForResult(cameraIntent, CAPTURE_IMAGE);
			}

		});

		selectPicture = (ImageButton) findViewById(R.id.buttonSelectedPicture);
		selectPicture.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Opens a chooser for any image type. The picked content Uri arrives as data in
				// the SELECT_IMAGE branch of onActivityResult.
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent,
						"Select Picture"), SELECT_IMAGE);
			}

		});

		clearButton = (Button) findViewById(R.id.buttonClear);
		clearButton.setOnClickListener(new OnClickListener() {

			// Drops this form's stored values through sph.removeAll(index), then resets every
			// widget. The text watchers and spinner listeners fire on these resets and write empty
			// text or position 0 back under the same keys.
			public void onClick(View v) {
				sph.removeAll(index);
				spinnerLocation.setSelection(0);
				spinnerAcident.setSelection(0);
				spinnerDepartment.setSelection(0);
				editTextProjectName.setText("");
				editTextDesc.setText("");
				editTextEmail.setText("");
				editTextDoIt.setText("");
				editTextDate.setText("");
				imageView.setImageDrawable(null);
			}

		});

		sendButton = (Button) findViewById(R.id.buttonSent);
		sendButton.setOnClickListener(new OnClickListener() {

			// Checks run in this order: location, department, type, description, do-it (not for
			// forms 3 and 6), date. The first failure shows the shared toast and stops; the email
			// address is never required.
			public void onClick(View v) {
				// VALIDATION
				if (spinnerLocation.getSelectedItemPosition() < 1) {// Select one
					Toast.makeText(
							Content.this,
							getResources().getString(R.string.empty_message,
									"*"), Toast.LENGTH_LONG).show();
				} else if (spinnerDepartment.getSelectedItemPosition() < 1) {
					Toast.makeText(
							Content.this,
							getResources().getString(R.string.empty_message,
									"*"), Toast.LENGTH_LONG).show();
				} else if (spinnerAcident.getSelectedItemPosition() < 1) {
					Toast.makeText(
							Content.this,
							getResources().getString(R.string.empty_message,
									"*"), Toast.LENGTH_LONG).show();
				} else if (editTextDesc.getText().toString().trim().length() < 1) {
					Toast.makeText(
							Content.this,
							getResources().getString(R.string.empty_message,
									"*"), Toast.LENGTH_LONG).show();
				} else if (index != 3 && index != 6
						&& editTextDoIt.getText().toString().trim().length() < 1) {
					Toast.makeText(
							Content.this,
							getResources().getString(R.string.empty_message,
									"*"), Toast.LENGTH_LONG).show();
				} else if (editTextDate.getText().toString().trim().length() < 1) {
					Toast.makeText(
							Content.this,
							getResources().getString(R.string.empty_message,
									"*"), Toast.LENGTH_LONG).show();
				} else {
					// The recipient is whatever the email field holds, possibly an empty string,
					// and the mail app chosen in the chooser does the actual sending.
					Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
					intent.setType("text/html");
					intent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { editTextEmail.getText().toString() });
					intent.putExtra(Intent.EXTRA_SUBJECT, getResources()
							.getString(R.string.subject));

					ArrayList<Uri> uris = new ArrayList<Uri>();
					// The picture is attached only when the PIC_PATH flag is non-empty. Its path
					// is rebuilt the same way saveBitmap writes it, for example form 2 gives
					// .../DCIM/Camera/2.jpg.
					if(sph.getValue(SharedPreferencesHelper.PIC_PATH+index).length() > 0){
						String mBaseFolderPath = getDefaultCaremaPath();
						String mFilePath = mBaseFolderPath + index + ".jpg";
						File file = new File(mFilePath);
						Uri u = Uri.fromFile(file);
						uris.add(u);
					}
					

					// getEmailBody must run before the PDF Uri is added: for forms other than 3
					// and 6 it writes the PDF as a side effect, so the attached file holds the
					// current field values.
					intent.putExtra(Intent.EXTRA_TEXT, Html
							.fromHtml(getEmailBody()));

					if (index != 3 && index != 6) {
						File file = new File(getFileName());
						Log.d("file", file.getAbsolutePath());
						Uri uri = Uri.fromFile(file);
						uris.add(uri);

					}

					// EXTRA_STREAM is set only when there is at least one attachment, for example
					// never for form 3 or 6 without a saved picture.
					if (uris.size() > 0) {
						intent.putExtra(Intent.EXTRA_STREAM, uris);
					}
					startActivity(Intent.createChooser(intent, "Email:"));
				}
			}
		});

		// Draft restore runs before the text watchers below are attached, so filling the fields
		// here does not write the same values straight back.
		editTextDate.setText(sph.getValue(SharedPreferencesHelper.DATE + index));
		spinnerLocation.setSelection(sph
				.getInt(SharedPreferencesHelper.LOCATION + index));
		spinnerDepartment.setSelection(sph
				.getInt(SharedPreferencesHelper.DEPARTMENT + index));
		spinnerAcident.setSelection(sph
				.getInt(SharedPreferencesHelper.TYPE_OF_INCIDENT + index));
		editTextProjectName.setText(sph
				.getValue(SharedPreferencesHelper.PROJECT_NAME + index));
		editTextDesc.setText(sph.getValue(SharedPreferencesHelper.DESC + index));
		editTextDoIt.setText(sph.getValue(SharedPreferencesHelper.DOIT + index));
		editTextEmail.setText(sph
				.getValue(SharedPreferencesHelper.EMAIL + index));
		// The flag set in onActivityResult decides whether the saved file is loaded. getBitmap
		// returns null when the file cannot be read, which leaves the view empty.
		if (sph.getValue(SharedPreferencesHelper.PIC_PATH + index).length() > 0) {
			imageView.setImageBitmap(getBitmap());
		}
		editTextProjectName.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				sph.putValue(SharedPreferencesHelper.PROJECT_NAME + index,
						editTextProjectName.getText().toString());
				sph.commit();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		editTextDesc.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				sph.putValue(SharedPreferencesHelper.DESC + index, editTextDesc
						.getText().toString());
				sph.commit();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
		// The do-it and date watchers exist only for forms other than 3 and 6. For those two forms
		// the date is stored by the dialog's OK handler instead.
		if (index != 6 && index != 3) {
			editTextDoIt.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					sph.putValue(SharedPreferencesHelper.DOIT + index,
							editTextDoIt.getText().toString());
					sph.commit();
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
			});
			editTextDate.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {
					sph.putValue(SharedPreferencesHelper.DATE + index,
							editTextDate.getText().toString());
					sph.commit();
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
			});
		}

		editTextEmail.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				sph.putValue(SharedPreferencesHelper.EMAIL + index,
						editTextEmail.getText().toString());
				sph.commit();
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		// Each spinner selection hides the keyboard and stores the position under its key plus
		// index. The stored position is what setSelection restores above.
		spinnerLocation.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				hideKeyboard();
				sph.putInt(SharedPreferencesHelper.LOCATION + index, position);
				sph.commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinnerDepartment.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				hideKeyboard();
				sph.putInt(SharedPreferencesHelper.DEPARTMENT + index, position);
				sph.commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinnerAcident.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				hideKeyboard();
				sph.putInt(SharedPreferencesHelper.TYPE_OF_INCIDENT + index,
						position);
				sph.commit();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// hide keyboard when created
		hideKeyboard();

		// The language dialog rebuilds the screen once its OK button is pressed.
		languageButton = (Button) findViewById(R.id.buttonLanguage);
		languageButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				showLanguageDialog();
			}
		});

	}

	/**
	 * Offers a choice between the gallery (negative button) and the camera (positive button). The
	 * camera branch targets .hseq/Pic.jpg under external storage, creating the folder and an empty
	 * file first so the path exists before the camera writes to it.
	 */
	private void addImage() {
		new AlertDialog.Builder(this).setNegativeButton(
				R.string.select_picture,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(Intent.createChooser(intent,
								"Select Picture"), SELECT_IMAGE);
					}
				}).setPositiveButton(R.string.take_picture,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						File imageDir = new File(
								Environment.getExternalStorageDirectory()
										+ "/.hseq");
						File imageFile = new File(imageDir.getPath(), "Pic.jpg");
						if (!imageDir.exists()) {
							imageDir.mkdirs();
						}
						if (!imageFile.exists()) {
							try {
								imageFile.createNewFile();
							} catch (IOException e) {
								Log.d("", e.getMessage());
							}
						}
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
								.fromFile(imageFile));
						startActivityForResult(intent, CAPTURE_IMAGE);
					}
				}).show();
	}

	/**
	 * Asks a crop activity to crop the given image to a square 320 by 320 picture. The output goes
	 * to .hseq/Temp.jpg under external storage, and the request uses the PHOTORESOULT code.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		File imageDir = new File(Environment.getExternalStorageDirectory()
				+ "/.hseq");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageDir
				.getPath(), "Temp.jpg")));
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("scale", true);

		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * hide keyboard
	 */
	private void hideKeyboard() {
		// Sets the window's soft input mode. It is called once at startup and again on every
		// spinner selection.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Builds the HTML body. It starts with the header resource, whose newlines become <br>, then a
	 * per-form heading, then one bold "label : value" line per field and a footer. The caller
	 * passes the result through Html.fromHtml. For forms other than 3 and 6 it also regenerates
	 * the PDF.
	 */
	private String getEmailBody() {
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append(getResources().getString(R.string.mailHead).replace("\n",
				"<br>"));
		sb.append("<br>");
		sb.append("<br>");
		sb.append("<br>");
		String titleTemp = "";
		// Same headings as the switch in generaterPDF; forms 2 and 5 share one heading, and 3 and
		// 6 share another. Change both switches together.
		switch (index) {
		case 1:
			titleTemp = "Avvik";
			break;
		case 2:
			titleTemp = "Nestenhendelse";
			break;
		case 3:
			titleTemp = "Forbedringsforslag";
			break;
		case 4:
			titleTemp = "Ulykke";
			break;
		case 5:
			titleTemp = "Nestenhendelse";
			break;
		case 6:
			titleTemp = "Forbedringsforslag";
			break;
		default:
			break;
		}
		sb.append("<h4><b>" + titleTemp + "</b></h4>");
		sb.append("<br>");
		sb.append("<b>Dato/klokken" + "</b>");
		sb.append(" : ");
		sb.append(editTextDate.getText().toString());
		sb.append("<br>");
		sb.append("<b>Lokasjon" + "</b>");
		sb.append(" : ");
		// getSelectedItem needs a populated spinner. On the send path, validation has already
		// ensured a real selection past position 0.
		sb.append(spinnerLocation.getSelectedItem().toString());
		sb.append("<br>");
		sb.append("<b>Avdeling" + "</b>");
		sb.append(" : ");
		sb.append(spinnerDepartment.getSelectedItem().toString());
		sb.append("<br>");
		if (index == 3 || index == 6) {
			sb.append("<b>Forbedrings-omr\u00e5de" + "</b>");
		} else {
			sb.append("<b>Type hendelse" + "</b>");
		}
		sb.append(" : ");
		sb.append(spinnerAcident.getSelectedItem().toString());
		sb.append("<br>");
		sb.append("<b>Prosjektnavn / referanse" + "</b>");
		sb.append(" : ");
		sb.append(editTextProjectName.getText());
		sb.append("<br>");
		if (index == 3 || index == 6) {
			sb.append("<b>Beskriv forslaget" + "</b>");
		} else {
			sb.append("<b>Beskriv hendelsen" + "</b>");
		}
		sb.append(" : ");
		// Newlines become <br> so multi-line text keeps its breaks after Html.fromHtml; the PDF
		// instead turns them into spaces.
		sb.append(editTextDesc.getText().toString().replaceAll("\n", "<br>"));
		sb.append("<br>");
		if (index != 3 && index != 6) {
			sb.append("<b>Hva gjorde du med saken" + "</b>");
			sb.append(" : ");
			sb.append(editTextDoIt.getText().toString().replaceAll("\n", "<br>"));
			sb.append("<br>");
		}
		
		sb.append("<br>");
		sb.append("<br>");
		// R.string.website takes one format argument, filled here with an anchor around
		// R.string.company_name padded with non-breaking spaces.
		sb.append(getResources().getString(R.string.website,
				"&nbsp;<a href=\"www.company.example\">"
						+ getResources().getString(R.string.company_name)
						+ "</a>&nbsp;"));
		sb.append("&nbsp;");
		sb.append(getResources().getString(R.string.appname));
		sb.append("</html>");
		// The PDF is generated last, after every field has been read for the body, and only for
		// forms other than 3 and 6.
		if (index != 3 && index != 6) {
			generaterPDF();
		}

		return sb.toString();
	}

	/**
	 * Serializes a fixed short 8, then the string with writeUTF, which puts a two-byte length
	 * before modified UTF-8. For example "{}" gives 6 bytes: 00 08 00 02 7B 7D. Strings whose
	 * encoding exceeds 65535 bytes make writeUTF throw, and that is rethrown as a
	 * RuntimeException.
	 */
	public byte[] getData(String json) {
		ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(
				arrayOutputStream);

		try {
			dataOutputStream.writeShort(8);
			dataOutputStream.writeUTF(json);
			dataOutputStream.flush();
			dataOutputStream.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return arrayOutputStream.toByteArray();
	}

	/**
	 * Posts the bytes as application/octet-stream with a 5-second connect timeout and a 10-second
	 * read timeout, and logs the status code. Any failure, including a timeout, is rethrown
	 * unchecked. The call blocks the calling thread, and Android refuses network access on the
	 * main thread.
	 */
	public boolean post(byte[] body, String url) {

		ByteArrayEntity arrayEntity = new ByteArrayEntity(body);
		arrayEntity.setContentType("application/octet-stream");

		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(arrayEntity);

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);

		try {

			int result = client.execute(httpPost).getStatusLine()
					.getStatusCode();
			Log.i("postResult", "]]]=" + result);
			return false;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Both orientation branches do the same thing: they reapply the stored language.
	 * onCreate(null) then re-inflates the layout and reloads every field from preferences in the
	 * new locale. Passing null skips the Bundle restore, so imageUri keeps its current value.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			String lang = sph.getValue(SharedPreferencesHelper.LANGUAGE);
			if (lang != null && lang.length() >= 1) {
				LanguageUtil.setDefaultLocale(this, lang);
			}

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			String lang = sph.getValue(SharedPreferencesHelper.LANGUAGE);
			if (lang != null && lang.length() >= 1) {
				LanguageUtil.setDefaultLocale(this, lang);
			}

		}

		onCreate(null);
	}

	/** Keeps the camera's output Uri when the activity is recreated while the camera runs. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imageUri", imageUri);
	}

	/**
	 * Both picture branches decode the image downsampled and save that smaller copy as this form's
	 * picture. They then show it and set the PIC_PATH flag to "YES" or clear it, depending on
	 * whether the save succeeded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK) {
			Uri uriImage = data.getData();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inJustDecodeBounds = false;

			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inInputShareable = true;

			// BitmapFactory rounds a sample size down to a power of two, so 5 acts as 4. For
			// example, a 3264 by 2448 photo decodes to 816 by 612, which is 998,784 bytes in
			// RGB_565.
			opts.inSampleSize = 5;

			try {
				InputStream in = getContentResolver().openInputStream(uriImage);
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				in.close();
				// If decodeStream returned null, saveBitmap fails inside its own try and returns
				// false, the view is cleared and the flag is emptied. An exception or
				// OutOfMemoryError from opening or decoding leaves the view and flag unchanged.
				boolean saved = saveBitmap(bitmap);
				imageView.setImageBitmap(bitmap);
				// "YES" under PIC_PATH+index marks that <camera folder><index>.jpg was written for
				// this form; a failed save clears it. Both the restore in onCreate and the send
				// handler check only that the value is non-empty.
				sph.putValue(SharedPreferencesHelper.PIC_PATH + index, saved ? "YES" : "");
				sph.commit();
			} catch (OutOfMemoryError o) {

			} catch (Exception e) {
			}

		} else if (requestCode == CAPTURE_IMAGE && resultCode == RESULT_OK) {
			// Reads from imageUri, which the take-picture listener set or onCreate restored. The
			// stored copy is the downsampled bitmap, not the camera's full file.
			Uri selectedImage = imageUri;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			opts.inJustDecodeBounds = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inInputShareable = true;
			opts.inSampleSize = 5;

			try {
				InputStream in = getContentResolver().openInputStream(selectedImage);
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				in.close();
				boolean saved = saveBitmap(bitmap);
				imageView.setImageBitmap(bitmap);
				sph.putValue(SharedPreferencesHelper.PIC_PATH + index, saved ? "YES" : "");
				sph.commit();
			} catch (OutOfMemoryError o) {

			} catch (Exception e) {
			}
		} else if (requestCode == SUCCESS_SEND_EMAIL && resultCode == RESULT_OK) {
			// This branch only makes sure the camera folder exists.
			String mBaseFolderPath = getDefaultCaremaPath();
			File dir = new File(mBaseFolderPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	/**
	 * One picture per form, saved as <camera folder><index>.jpg at JPEG quality 100, for example
	 * .../DCIM/Camera/3.jpg. Each new picture overwrites the last. Returns false, after logging,
	 * when the picture could not be written.
	 */
	private boolean saveBitmap(Bitmap bm) {
		try {
			String mBaseFolderPath = getDefaultCaremaPath();
			File dir = new File(mBaseFolderPath);
			// Creates the DCIM/Camera folder when missing. If getDefaultCaremaPath returned null
			// because there is no SD card, new File(null) throws and the method returns false.
			if (!dir.exists()) {
				dir.mkdirs();
			}

			String mFilePath = mBaseFolderPath + index + ".jpg";
			FileOutputStream stream = new FileOutputStream(new File(mFilePath));
			try {
				// flush and return true only when compress succeeds. The finally block closes the
				// stream on every outcome, including the false path.
				if (bm.compress(Bitmap.CompressFormat.JPEG, 100, stream)) {
					stream.flush();
					return true;
				}
			} finally {
				stream.close();
			}

		} catch (Exception e) {
			Log.e("Could not save", e.toString());
		}
		return false;
	}

	/**
	 * Decodes the file saveBitmap wrote, at full size and without options; that file is already
	 * downsampled. A missing or unreadable file is logged, and the method returns null.
	 */
	private Bitmap getBitmap() {
		Bitmap bitmap = null;
		String mBaseFolderPath = getDefaultCaremaPath();
		String mFilePath = mBaseFolderPath + index + ".jpg";

		File file = new File(mFilePath);
		
		try {
			InputStream in = file.toURL().openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception ex) {
			Log.d("getBitmap", ex.getMessage());
		}

		return bitmap;

	}

	/*
	 * returns related path.
	 */
	private String getDefaultCaremaPath() {
		// The trailing slash lets callers append "<index>.jpg" directly. The method returns null
		// when Utils.hasSDCard() is false.
		File sdCardDir = null;
		String path = null;
		StringBuffer sb = new StringBuffer();
		if (Utils.hasSDCard()) {
			sdCardDir = Environment.getExternalStorageDirectory();

			sb.append(sdCardDir);
			sb.append("/DCIM/Camera/");

			path = sb.toString();
		}
		return path;
	}

	/**
	 * Position 0 of the language list is a no-op, so the selection the spinner reports when it
	 * first shows does not change anything. Positions 1 and 2 apply "no" or "lt" right away and
	 * store the code.
	 */
	private void showLanguageDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.language, null);
		Spinner spinnerLanguage = (Spinner) dialoglayout
				.findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.languages,
				                                                             android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Replaces the shared helper; the onCreate listeners read the sph field, so they also use
		// this new instance from now on.
		sph = new SharedPreferencesHelper(this);
		spinnerLanguage.setAdapter(adapter);
		spinnerLanguage
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						switch (position) {
						case 0:
							break;
						case 1:
							LanguageUtil.setDefaultLocale(Content.this, "no");
							sph.putValue(SharedPreferencesHelper.LANGUAGE, "no");
							break;
						case 2:
							LanguageUtil.setDefaultLocale(Content.this, "lt");
							sph.putValue(SharedPreferencesHelper.LANGUAGE, "lt");
							break;
						}
						// Only commits when a real language was picked.
						if (position != 0)
							sph.commit();
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		 
		 
		 AlertDialog.Builder builder = new 	AlertDialog.Builder(this);
         // The dialog cannot be cancelled, so OK is the only way out. It reruns onCreate(null) so
         // the layout reloads with the new locale's strings.
         builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            	onCreate(null);
                            }
                     });
		 builder.setView(dialoglayout);
		 AlertDialog alert = builder.create();
		 alert.show();
	}

	/**
	 * Writes an A4 report to getFileName(), replacing any earlier file for this form. Its content,
	 * in order: a title and logo header, a field grid, description and do-it boxes, the
	 * resource-labelled boxes pdf1 to pdf4 left blank for writing, a signature grid and a closing
	 * note. DocumentException and IOException are printed, and the document is closed after the
	 * try either way.
	 */
	private void generaterPDF() {
		Document document = new Document(PageSize.A4);

		try {
			PdfWriter.getInstance(document,
					new FileOutputStream(getFileName()));

			document.open();
			document.setPageCount(1);
			// A4 in iText is 595 by 842 points, so every table is locked to 595 - 72 = 523 points,
			// leaving 36 points per side.
			float tableWith = document.getPageSize().getWidth() - 72;

			String titleTemp = "";
			switch (index) {
			case 1:
				titleTemp = "Avvik";
				break;
			case 2:
				titleTemp = "Nestenhendelse";
				break;
			case 3:
				titleTemp = "Forbedringsforslag";
				break;
			case 4:
				titleTemp = "Ulykke";
				break;
			case 5:
				titleTemp = "Nestenhendelse";
				break;
			case 6:
				titleTemp = "Forbedringsforslag";
				break;
			default:
				break;
			}

			// Relative widths 25 and 7.5 split 523 points into about 402 for the title and 121 for
			// the logo.
			PdfPTable table0 = new PdfPTable(new float[] { 25f, 7.5f });
			table0.setTotalWidth(tableWith);
			table0.setLockedWidth(true);
			Phrase phrase = new Phrase(titleTemp, boldFont22);
			PdfPCell cell = new PdfPCell(phrase);
			cell.setPadding(CELL_PADDING_WIDTH);
			cell.setBorder(Rectangle.NO_BORDER);
			table0.addCell(cell);
			Image img = Image
					.getInstance(getImageStream(getResources(),
							R.drawable.hseq_pdf).toByteArray());
			// The true argument scales the logo to fit its cell width.
			PdfPCell cell1 = new PdfPCell(img, true);
			cell1.setPadding(CELL_PADDING_WIDTH);
			cell1.setBorder(Rectangle.NO_BORDER);
			table0.addCell(cell1);

			document.add(table0);

			// Two-column field grid: the date spans both columns, then location and department
			// share a row, then type and project share a row.
			PdfPTable table = new PdfPTable(2);
			table.setTotalWidth(tableWith);
			table.setLockedWidth(true);
			Phrase phrase1 = new Phrase();
			phrase1.add(new Chunk("Dato/klokken : ", boldFont10));
			phrase1.add(new Chunk(editTextDate.getText().toString(), font10));
			PdfPCell cell2 = new PdfPCell(phrase1);
			cell2.setColspan(2);
			cell2.setPadding(CELL_PADDING_WIDTH);
			table.addCell(cell2);

			Phrase phrase2 = new Phrase();
			phrase2.add(new Chunk("Lokasjon : ", boldFont10));
			phrase2.add(new Chunk(spinnerLocation.getSelectedItem().toString(),
					font10));
			PdfPCell cell3 = new PdfPCell(phrase2);
			cell3.setPadding(CELL_PADDING_WIDTH);
			table.addCell(cell3);

			Phrase phrase3 = new Phrase();
			phrase3.add(new Chunk("Avdeling : ", boldFont10));
			phrase3.add(new Chunk(spinnerDepartment.getSelectedItem()
					.toString(), font10));
			PdfPCell cell4 = new PdfPCell(phrase3);
			cell4.setPadding(CELL_PADDING_WIDTH);
			table.addCell(cell4);

			Phrase phrase4 = new Phrase();
			if (index == 3 || index == 6) {
				phrase4.add(new Chunk("Forbedrings-omr\u00e5de : ", boldFont10));
			} else {
				phrase4.add(new Chunk("Type hendelse : ", boldFont10));
			}

			phrase4.add(new Chunk(spinnerAcident.getSelectedItem().toString(),
					font10));
			PdfPCell cell5 = new PdfPCell(phrase4);
			cell5.setPadding(CELL_PADDING_WIDTH);
			table.addCell(cell5);

			Phrase phrase5 = new Phrase();
			phrase5.add(new Chunk("Prosjektnavn / referanse : ", boldFont10));
			phrase5.add(new Chunk(editTextProjectName.getText().toString(),
					font10));
			PdfPCell cell6 = new PdfPCell(phrase5);
			cell6.setPadding(CELL_PADDING_WIDTH);
			table.addCell(cell6);

			document.add(table);
			// Each blank paragraph adds vertical space between tables.
			document.add(new Paragraph("  "));

			// Single-column table: the description box sits above the do-it box. The runs of
			// newline chunks reserve height in each box.
			PdfPTable table2 = new PdfPTable(1);
			table2.setTotalWidth(tableWith);
			table2.setLockedWidth(true);
			Phrase phrase6 = new Phrase();

			if (index == 3 || index == 6) {
				phrase6.add(new Chunk("Beskriv forslaget", boldFont10));
			} else {
				phrase6.add(new Chunk("Beskriv hendelsen", boldFont10));
			}

			phrase6.add(new Chunk("\n\n\n"));
			// Newlines in the text become spaces so it flows as one paragraph in the cell.
			phrase6.add(new Chunk(editTextDesc.getText().toString().replace(
					"\n", " "), font10));
			PdfPCell cell7 = new PdfPCell(phrase6);
			cell7.setPadding(CELL_PADDING_WIDTH);
			table2.addCell(cell7);

			Phrase phrase7 = new Phrase();

			// For forms 3 and 6 this box holds only blank lines. getEmailBody never calls this
			// method for those two forms.
			if (index == 6 || index == 3) {
				phrase7.add(new Chunk("\n\n\n\n"));
			} else {
				phrase7.add(new Chunk(doItString, boldFont10));
				phrase7.add(new Chunk("\n\n\n"));
				phrase7.add(new Chunk(editTextDoIt.getText().toString()
						.replace("\n", " "), font10));
			}

			PdfPCell cell8 = new PdfPCell(phrase7);
			cell8.setPadding(CELL_PADDING_WIDTH);
			table2.addCell(cell8);

			document.add(table2);
			document.add(new Paragraph(" "));

			Phrase phrase8 = new Phrase(getResources().getString(R.string.pdf10),
					boldFont12);
			document.add(phrase8);

			// Boxes labelled pdf1 and pdf4 span both columns, while pdf2 and pdf3 sit side by
			// side. Their trailing newlines give empty space to write in.
			PdfPTable table3 = new PdfPTable(2);
			table3.setTotalWidth(tableWith);
			table3.setLockedWidth(true);

			Phrase phrase9 = new Phrase();
			phrase9.add(new Chunk(getResources().getString(R.string.pdf1),
					boldFont10));
			phrase9.add(new Chunk("\n\n\n\n\n\n\n\n"));
			PdfPCell cell9 = new PdfPCell(phrase9);
			cell9.setColspan(2);
			cell9.setPadding(CELL_PADDING_WIDTH);
			table3.addCell(cell9);

			Phrase phrase10 = new Phrase();
			phrase10.add(new Chunk(getResources().getString(R.string.pdf2),
					boldFont10));
			phrase10.add(new Chunk("\n\n\n\n"));
			PdfPCell cell10 = new PdfPCell(phrase10);
			cell10.setPadding(CELL_PADDING_WIDTH);
			table3.addCell(cell10);

			Phrase phrase11 = new Phrase();
			phrase11.add(new Chunk(getResources().getString(R.string.pdf3),
					boldFont10));
			phrase11.add(new Chunk("\n\n\n\n"));
			PdfPCell cell11 = new PdfPCell(phrase11);
			cell11.setPadding(CELL_PADDING_WIDTH);
			table3.addCell(cell11);

			Phrase phrase12 = new Phrase();
			phrase12.add(new Chunk(getResources().getString(R.string.pdf4),
					boldFont10));
			phrase12.add(new Chunk("\n\n\n\n\n\n\n\n"));
			PdfPCell cell12 = new PdfPCell(phrase12);
			cell12.setColspan(2);
			cell12.setPadding(CELL_PADDING_WIDTH);
			table3.addCell(cell12);

			document.add(table3);
			document.add(new Paragraph("  "));

			// Five columns with relative widths 2, 2, 0.5, 2, 2. Across 523 points that is about
			// 123, 123, 31, 123 and 123 points: label, line, gap, label, line.
			PdfPTable signTable = new PdfPTable(new float[] { 2, 2, 0.5f,
					2, 2 });
			// Only cells added as a bare Phrase use this default cell, so just the "\n" cells get
			// a bottom border and draw the signature lines. Every explicit PdfPCell here sets
			// NO_BORDER.
			signTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
			signTable.setTotalWidth(tableWith);
			signTable.setLockedWidth(true);
			signTable.setHorizontalAlignment(Element.ALIGN_LEFT);

			PdfPCell cellSig1 = new PdfPCell(new Phrase(getResources()
					.getString(R.string.pdf5), boldFont10));
			cellSig1.setBorder(Rectangle.NO_BORDER);
			cellSig1.setVerticalAlignment(Element.ALIGN_BOTTOM);
			signTable.addCell(cellSig1);
			// The newline phrase gives the signature cell some height above its bottom border.
			signTable.addCell(new Phrase("\n", font8));

			PdfPCell cellSig1B = new PdfPCell(new Phrase("  ", boldFont10));
			cellSig1B.setBorder(Rectangle.NO_BORDER);
			cellSig1B.setVerticalAlignment(Element.ALIGN_BOTTOM);
			signTable.addCell(cellSig1B);

			PdfPCell cellSig2 = new PdfPCell(new Phrase(getResources()
					.getString(R.string.pdf6), boldFont10));
			cellSig2.setBorder(Rectangle.NO_BORDER);
			cellSig2.setVerticalAlignment(Element.ALIGN_BOTTOM);
			signTable.addCell(cellSig2);
			signTable.addCell(new Phrase("\n", font8));

			// Spans all five columns, adding a small gap between the two rows of signature lines.
			PdfPCell cellSig2B = new PdfPCell(new Phrase("  ", font5));
			cellSig2B.setColspan(5);
			cellSig2B.setBorder(Rectangle.NO_BORDER);
			signTable.addCell(cellSig2B);

			PdfPCell cellSig3 = new PdfPCell(new Phrase(getResources()
					.getString(R.string.pdf7), boldFont10));
			cellSig3.setBorder(Rectangle.NO_BORDER);
			cellSig3.setVerticalAlignment(Element.ALIGN_BOTTOM);
			signTable.addCell(cellSig3);
			signTable.addCell(new Phrase("\n", font10));

			PdfPCell cellSig3B = new PdfPCell(new Phrase("  ", boldFont10));
			cellSig3B.setBorder(Rectangle.NO_BORDER);
			cellSig3B.setVerticalAlignment(Element.ALIGN_BOTTOM);
			signTable.addCell(cellSig3B);

			PdfPCell cellSig4 = new PdfPCell(new Phrase(getResources()
					.getString(R.string.pdf8), boldFont10));
			cellSig4.setBorder(Rectangle.NO_BORDER);
			cellSig4.setVerticalAlignment(Element.ALIGN_BOTTOM);
			signTable.addCell(cellSig4);
			signTable.addCell(new Phrase("\n", font10));

			document.add(signTable);
			document.add(new Paragraph("  "));

			document.add(new Paragraph(getResources().getString(R.string.pdf9),
					font8));

		} catch (DocumentException de) {
			System.err.println(de.getMessage());
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
		}
		// Runs after both caught failures, so the document and its output stream are closed even
		// when a write failed.
		document.close();
	}

	/**
	 * Creates "HSEQ Report" on external storage when missing and returns a path such as .../HSEQ
	 * Report/hseq4.pdf. generaterPDF and the send handler both call it, so they agree on the file.
	 */
	private String getFileName() {
		String fileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/" + "HSEQ Report" + "/";
		File file = new File(fileName);
		if (!file.exists()) {
			file.mkdirs();
		}
		return fileName + "hseq" + index + ".pdf";
	}

	/**
	 * Decodes a drawable resource and re-encodes it as PNG, for which the quality argument is
	 * ignored. This gives iText raw image bytes through Image.getInstance.
	 */
	private static ByteArrayOutputStream getImageStream(Resources resources,
			int id) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream;
	}
	
	/**
	 * Shows the date and time wheel dialog and stores the chosen value.
	 */

	private void showDateDialog() {

		// The calendar seeds every wheel with the current moment, so the dialog opens on now.
		final Calendar calendar = Calendar.getInstance(Locale.getDefault());

		LayoutInflater factory = getLayoutInflater();
		View dialoglayout = factory.inflate(R.layout.time_layout, null);

		final WheelView hours = (WheelView) dialoglayout
				.findViewById(R.id.hour);

		// The hour and minute wheels start at 0, so an item index equals its value; for example,
		// item 14 is hour 14.
		int curHour = calendar.get(Calendar.HOUR_OF_DAY);
		hours.setViewAdapter(new DateNumericAdapter(this, 0, 23, curHour));
		hours.setCurrentItem(curHour);

		final WheelView mins = (WheelView) dialoglayout.findViewById(R.id.mins);

		int curMins = calendar.get(Calendar.MINUTE);
		mins.setViewAdapter(new DateNumericAdapter(this, 0, 59, curMins));
		mins.setCurrentItem(curMins);

		final WheelView month = (WheelView) dialoglayout
				.findViewById(R.id.month);
		final WheelView year = (WheelView) dialoglayout.findViewById(R.id.year);
		final WheelView day = (WheelView) dialoglayout.findViewById(R.id.day);

		// Month item 0 to 11 matches Calendar.MONTH, so no offset is needed when reading the wheel
		// back.
		int curMonth = calendar.get(Calendar.MONTH);
		String months[] = new String[] { "Jan.", "Feb.", "Mar.", "Apr.",
				"May", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec." };
		month.setViewAdapter(new DateArrayAdapter(this, months, curMonth));
		month.setCurrentItem(curMonth);

		int curYear = calendar.get(Calendar.YEAR);
		// Year items run from the current year to ten years on. The item index is an offset from
		// the current year, and the OK handler adds the current year back.
		year.setViewAdapter(new DateNumericAdapter(this, curYear,
				curYear + 10, 0));
		year.setCurrentItem(curYear);
		// The day range is set before the day is selected, so the chosen day exists in the month
		// shown.
		updateDays(year, month, day);
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		// Turning the month or the year fits the day wheel to that month's length.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};
		month.addChangingListener(listener);
		year.addChangingListener(listener);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					// Zero-pads the day, the month (item plus 1), the hour and the minute into
					// "dd.MM.yyyy HH:mm". For example, day item 4, month item 2, hour 9 and minute
					// 30 give "05.03.<year> 09:30".
					public void onClick(DialogInterface dialog, int id) {
						String tempDay = "";
						if (day.getCurrentItem() + 1 < 10) {
							tempDay = "0" + (day.getCurrentItem() + 1);
						} else {
							tempDay = day.getCurrentItem() + 1 + "";
						}

						String tempMonth = "";
						if (month.getCurrentItem() + 1 < 10) {
							tempMonth = "0" + (month.getCurrentItem() + 1);
						} else {
							tempMonth = month.getCurrentItem() + 1 + "";
						}

						String tempHour = "";
						if (hours.getCurrentItem() < 10) {
							tempHour = "0" + hours.getCurrentItem();
						} else {
							tempHour = hours.getCurrentItem() + "";
						}

						String tempMins = "";
						if (mins.getCurrentItem() < 10) {
							tempMins = "0" + (mins.getCurrentItem());
						} else {
							tempMins = mins.getCurrentItem() + "";
						}

						editTextDate.setText(tempDay + "." + tempMonth + "."
								+ (year.getCurrentItem() + Calendar
										.getInstance().get(Calendar.YEAR))
								+ " " + tempHour + ":" + tempMins);
						// Stored here directly because forms 3 and 6 have no date watcher. For the
						// other forms the watcher writes the same value as well.
						sph.putValue(SharedPreferencesHelper.DATE + index,
								editTextDate.getText().toString());
						sph.commit();
					}
				});
		builder.setView(dialoglayout);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Day 1 first, so that a month shorter than today's day-of-month does not roll over.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The year wheel gives an offset from the current year, and the month wheel gives
		// Calendar.MONTH directly.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// getActualMaximum returns the month's true length; for example, February in a leap year
		// gives 29.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, Calendar
				.getInstance().get(Calendar.DAY_OF_MONTH) - 1));
		// Clamps the previous day to the new month. For example, the 31st (item 30) becomes the
		// 30th (item 29) when April is chosen.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * Adapter for numeric wheels. Highlights the current value.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {

		/**
		 * currentItem is the index of the item being built, and currentValue is the item index to
		 * highlight. Both are indexes, not values: years pass 0 for the current year, days pass
		 * day-of-month minus 1.
		 */
		int currentItem;
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			// The text size is set after super, so it overrides the base adapter's setting for
			// every item.
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(16);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * kankan.wheel.widget.adapters.NumericWheelAdapter#configureTextView
		 * (android.widget.TextView)
		 */
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Only the item whose index equals currentValue gets the highlight colour; all items
			// get the sans-serif face.
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see kankan.wheel.widget.adapters.NumericWheelAdapter#getItem(int,
		 * android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Must be set before super.getItem, because configureTextView runs while super builds
			// the view and reads this index.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Adapter for string based wheel. Highlights the current value.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {

		/**
		 * Same highlight scheme as DateNumericAdapter, applied to an array of labels.
		 */
		int currentItem;
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(16);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * kankan.wheel.widget.adapters.ArrayWheelAdapter#configureTextView(
		 * android.widget.TextView)
		 */
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// The current month's label gets the highlight colour when its index matches
			// currentValue.
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see kankan.wheel.widget.adapters.ArrayWheelAdapter#getItem(int,
		 * android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Recorded before super builds the item view, for the same reason as in
			// DateNumericAdapter.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
