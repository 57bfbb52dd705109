/*
 * Shows one of several status panels on a single screen, picked by the "type" string in the
 * fragment arguments. onCreateView inflates the layout and binds the seven panel fields with
 * ButterKnife. It wires the back arrow to close the hosting activity and sets the bar title. It
 * then hides the title panel and reveals it together with the matching panel. The binding call
 * must come before any panel is touched, since the fields are null until then.
 */
package com.solsavik.borrowmoney.indonesia.facebook;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solsavik.borrowmoney.indonesia.R;

public class FacebookHeaderFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params that a container would supply are not
        // applied to the root view.
        View view = inflater.inflate(R.layout.frag_facebook_body, null);
        ButterKnife.bind(this, view);
        ImageView bar_img_back = view.findViewById(R.id.bar_img_back);
        bar_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is only non-null while the fragment is attached, which holds
                // whenever its view can receive clicks.
                getActivity().finish();
            }
        });
        ((TextView) view.findViewById(R.id.bar_tv_title)).setText(R.string.loginandout);
        Bundle bundle = getArguments();
        // Hidden by default so that missing, empty or unknown types show no title; every known
        // type except "error" turns it back on.
        layout_Title.setVisibility(View.GONE);
        // Example: type "sent" shows the title and layout_Sent, while "error" shows only
        // layout_Error. Panels not named by a case keep whatever visibility the layout file gives
        // them.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("type"))) {
            switch (bundle.getString("type")) {
                case "phone":
                    layout_Title.setVisibility(View.VISIBLE);
                    layout_Phone.setVisibility(View.VISIBLE);
                    break;
                case "sending":
                    layout_Title.setVisibility(View.VISIBLE);
                    layout_Sending.setVisibility(View.VISIBLE);
                    break;
                case "sent":
                    layout_Title.setVisibility(View.VISIBLE);
                    layout_Sent.setVisibility(View.VISIBLE);
                    break;
                case "verifying":
                    layout_Title.setVisibility(View.VISIBLE);
                    layout_Verifying.setVisibility(View.VISIBLE);
                    break;
                case "verified":
                    layout_Title.setVisibility(View.VISIBLE);
                    layout_Verified.setVisibility(View.VISIBLE);
                    break;
                case "error":
                    layout_Error.setVisibility(View.VISIBLE);
                    break;
            }
        }


        return view;
    }

    /**
     * Filled by ButterKnife.bind in onCreateView; package-private so the binding class in the same
     * package can assign them.
     */
    @BindView(R.id.title_layout)
    LinearLayout layout_Title;
    @BindView(R.id.myfacebook_body_layout)
    LinearLayout layout_Phone;
    @BindView(R.id.myfacebook_sending_layout)
    LinearLayout layout_Sending;
    @BindView(R.id.myfacebook_sent_layout)
    LinearLayout layout_Sent;
    @BindView(R.id.myfacebook_verifying_layout)
    LinearLayout layout_Verifying;
    @BindView(R.id.myfacebook_verified_layout)
    LinearLayout layout_Verified;
    @BindView(R.id.myfacebook_error_layout)
    LinearLayout layout_Error;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

}
