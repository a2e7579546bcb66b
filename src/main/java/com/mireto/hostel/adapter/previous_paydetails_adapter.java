/*
 * Lists a user's payment records in a RecyclerView and lets the first row's record be deleted on
 * the server. Binding turns each record's dates from year-month-day into day-month-year and labels
 * the remaining balance as a balance or an advance. A tap on the delete control asks for
 * confirmation, checks connectivity, shows a progress dialog and then calls updatePayStatus. When
 * the server confirms, that method removes the record from the shared list, rewrites the caller's
 * previous-balance label and shows a dialog that opens RoomDetailsActivity. The progress dialog is
 * a field that the tap handler creates and the request callbacks dismiss, so it must exist before
 * the request is sent.
 */
package com.mireto.hostel.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mireto.hostel.R;
import com.mireto.hostel.RoomDetailsActivity;
import com.mireto.hostel.apiservices.ApiService;
import com.mireto.hostel.general.Common;
import com.mireto.hostel.modelClass.InsertTempResponseModel;
import com.mireto.hostel.modelClass.PayDetailsModal;
import com.mireto.hostel.retrofitApi.Api;
import com.mireto.hostel.utility.ConnectionDetector;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class previous_paydetails_adapter extends RecyclerView.Adapter<previous_paydetails_adapter.RecyclerViewHolder>
{

    /**
     * The caller's list, held by reference and passed to every holder, so a removal in
     * updatePayStatus changes what getItemCount and binding see.
     */
    ArrayList<PayDetailsModal> payDetailsModal;
    String user_id;
    Context ctx;
    /**
     * A label outside the list, owned by the caller; it is rewritten after each successful delete.
     */
    TextView txt_pre_bal;
    String hostel_id="";
    /**
     * Set in the confirmation handler just before updatePayStatus runs; both request callbacks
     * dismiss it.
     */
    ProgressDialog prDialog;
    ConnectionDetector cd;
    /**
     * Refreshed from the connection detector on each confirmed delete, not only once at
     * construction.
     */
    Boolean isInternetPresent = false;
    Common commonobj;


    public previous_paydetails_adapter(ArrayList<PayDetailsModal>payDetailsModal,
                                       String user_id, String hostel_id,TextView txt_pre_bal, Context ctx) {

        this.payDetailsModal=payDetailsModal;
        this.user_id=user_id;
        this.hostel_id=hostel_id;
        this.txt_pre_bal=txt_pre_bal;
        this.ctx=ctx;
        cd = new ConnectionDetector(ctx);
        commonobj=new Common(ctx);


    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_payment_details, viewGroup, false);
        // Each holder gets the same list, ids, label and context references the adapter holds, not
        // copies.
        return new RecyclerViewHolder(view, ctx,payDetailsModal,user_id,hostel_id,txt_pre_bal);
    }



    /**
     * Only the delete control has a listener, so onClick reacts to text7 and ignores all other
     * views.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        TextView text1,text2,text3,text4,text5,text6,text7;
        Context ctx;
        ArrayList<PayDetailsModal> payDetailsModal;
        String user_id;
        String hostel_id="";
        TextView txt_pre_bal;


        public RecyclerViewHolder(final View itemView, Context ctx, ArrayList<PayDetailsModal> payDetailsModal,
                                  String user_id, String hostel_id,TextView txt_pre_bal)
        {
            super(itemView);
            this.payDetailsModal=payDetailsModal;
            this.user_id=user_id;
            this.hostel_id=hostel_id;
            this.txt_pre_bal=txt_pre_bal;
            this.ctx=ctx;


                text1 = (TextView) itemView.findViewById(R.id.text1);
                text2 = (TextView) itemView.findViewById(R.id.text2);
                text3 = (TextView) itemView.findViewById(R.id.text3);
                text4 = (TextView) itemView.findViewById(R.id.text4);
                text5 = (TextView) itemView.findViewById(R.id.text5);
                text6 = (TextView) itemView.findViewById(R.id.text6);
                text7 = (TextView) itemView.findViewById(R.id.text7);

                text7.setOnClickListener(this);


        }

        @Override
        public void onClick(final View view)
            {

                // The position is read when the row is tapped, before the dialog opens; that value
                // is later used for the request, the removal and the rebind.
                final int position=getAdapterPosition();
                if(view.getId()==R.id.text7)
                {
                    AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
                    builder.setTitle("Delete Payment Record");
                    builder.setMessage("Are you sure you want to delete this record ? ");
                    // With cancelling turned off, the dialog can be closed only through Yes or No.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            isInternetPresent = cd.isConnectingToInternet();
                            if(isInternetPresent==true)
                            {
                                // The button is disabled before the request so it cannot be tapped
                                // again. Rebinding the row enables it again, as a failure does.
                                text7.setEnabled(false);
                                prDialog = new ProgressDialog(ctx);
                                prDialog.setMessage("Please wait...");
                                prDialog.show();
                                prDialog.setCancelable(false);
                                prDialog.setCanceledOnTouchOutside(false);
                                prDialog.setMax(6);

                                updatePayStatus(position);
                            }
                            else
                            {
                                commonobj.internetNotfoundshowToast();
                            }
                        }
                    });
                    // The No handler does nothing; the dialog closes and nothing is sent.
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.show();
                }

            }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder recyclerViewHolder, final int position)
    {
        // Dates arrive as yyyy-MM-dd and are shown as dd-MM-yyyy; each date string is parsed and
        // then formatted.
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date_a=null,date_b=null,date_c=null;
        String datestr_a="",datestr_b="",datestr_c="";

        try
        {
            date_a = inputFormat.parse(payDetailsModal.get(position).getFrom_date());
            date_b = inputFormat.parse(payDetailsModal.get(position).getTo_date());
            date_c = inputFormat.parse(payDetailsModal.get(position).getPay_date());

            datestr_a = outputFormat.format(date_a);
            recyclerViewHolder.text2.setText(datestr_a);

            datestr_b = outputFormat.format(date_b);
            recyclerViewHolder.text3.setText(" to "+datestr_b);

            datestr_c = outputFormat.format(date_c);
            recyclerViewHolder.text6.setText(" Paid On :  "+datestr_c);

        }
        catch (ParseException e)
        {
            // When a date fails to parse, the views after it keep whatever text the recycled row
            // last showed. For example, a bad to-date leaves text3 and text6 as they were, while
            // text2 is already updated.
            e.printStackTrace();
        }


        // Numbering is one-based: position 0 shows 1 and position 4 shows 5.
        String pos= String.valueOf(position+1);
        recyclerViewHolder.text1.setText(pos);

        recyclerViewHolder.text4.setText(" : "+payDetailsModal.get(position).getPaid_amount()+" Rs.");


        // The balance is parsed only to choose the label; the original string is displayed. A
        // value of -500 shows as Advn with -500, and 0 or any positive value shows as Bal.
        float rem_bal=Float.parseFloat(payDetailsModal.get(position).getRem_balance());
        if(rem_bal<0)
        {
            recyclerViewHolder.text5.setText(" Advn :  "+payDetailsModal.get(position).getRem_balance()+" Rs.");

        }
        else
        {
            recyclerViewHolder.text5.setText(" Bal :  "+payDetailsModal.get(position).getRem_balance()+" Rs.");
        }


        // Only the first row offers delete. Recycled rows need the else branch to hide the control
        // again. Re-enabling it here is what makes a rebind after a failed request usable.
        if(position==0)
        {

            recyclerViewHolder.text7.setVisibility(View.VISIBLE);
            recyclerViewHolder.text7.setEnabled(true);

        }
        else
        {
            recyclerViewHolder.text7.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        // Follows the shared list, so the count drops by one after each successful delete.
        return payDetailsModal.size();
    }




    /**
     * Sends an asynchronous Retrofit request with the fixed value "12" and the tapped record's
     * sno. The result is handled in the callbacks below, which Retrofit runs on the Android main
     * thread, so they can touch views directly.
     */
    private  void updatePayStatus(final int position) {

        ApiService request = Api.getClient().create(ApiService.class);
        Call<InsertTempResponseModel> call = request.update_pay_Status(
                "12",
                payDetailsModal.get(position).getSno());

        call.enqueue(new Callback<InsertTempResponseModel>() {
            @Override
            public void onResponse(Call<InsertTempResponseModel> call, Response<InsertTempResponseModel> response) {

                prDialog.dismiss();

                // The body is null for a non-successful HTTP response. The getMessage call below
                // then throws, and the catch block treats it like a rejected request.
                InsertTempResponseModel updateResponse = response.body();

                try
                {
                    // Only the exact string success counts; any other message rebinds the row and
                    // shows the retry alert.
                    if(updateResponse.getMessage().equals("success"))
                    {
                        // The record is removed from the shared list before notifying, so the
                        // adapter reports the new size when the views refresh.
                        payDetailsModal.remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, payDetailsModal.size());

                        notifyDataSetChanged();

                        // After removal, the label shows the remaining balance of the last record
                        // left in the list, or 0.00 if none remain. For example, with three
                        // records and the first deleted, two remain, arr_pos becomes 1, and record
                        // 1's balance is shown.
                        int arr_pos=payDetailsModal.size();

                        if(arr_pos==-1||arr_pos==0)
                        {
                            txt_pre_bal.setText("Previous Balance : "+"0.00"+" Rs.");
                        }
                        else
                        {
                            arr_pos=arr_pos-1;
                            txt_pre_bal.setText("Previous Balance : "+payDetailsModal.get(arr_pos).getRem_balance()+"Rs.");
                        }

                        System.out.println("+++++ arr_pos : "+arr_pos);

                        showSuccessAlert("Status changed successfully");
                    }
                    else
                    {
                        // Rebinding the unchanged row runs onBindViewHolder again, which
                        // re-enables the delete control disabled before the request.
                        notifyItemChanged(position);
                        commonobj.showAlertDialogBox("Please try after some time");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    notifyItemChanged(position);
                    commonobj.showAlertDialogBox("Please try after some time");
                }

            }

            @Override
            public void onFailure(Call<InsertTempResponseModel> call, Throwable t) {
                // A network failure leaves the list and the label unchanged. The row is rebound, so
                // its delete control works again, and an alert is shown.
                prDialog.dismiss();
                notifyItemChanged(position);
                System.out.println("++++++++++++++++t.getMessage() : "+t.getMessage());
                commonobj.showAlertDialogBox("Please try after some time");
            }
        });
    }


    /**
     * Shows a title-less dialog that cannot be cancelled, so its button is the only way out. That
     * button closes the dialog and starts RoomDetailsActivity from the adapter's context.
     */
    public void showSuccessAlert( String msg_text)
    {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_dialog_design);

        TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
        text.setText(msg_text);

        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                Intent intent_home=new Intent(ctx, RoomDetailsActivity.class);
                ctx.startActivity(intent_home);
            }
        });

        dialog.show();
    }




}
