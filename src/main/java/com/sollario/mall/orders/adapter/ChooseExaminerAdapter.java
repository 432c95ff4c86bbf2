/*
 * Shows a list of examiners as RecyclerView rows with a checkbox, and limits how many can be
 * checked at once. The checked state lives on each Examiner entity in the shared list, not in the
 * views, so binding redraws each checkbox from isIscheck() and the click handlers write back to
 * it. A checkbox click flips the entity's flag first. When the click turns a box on,
 * onCheckChanged enforces the limit: with a limit of 1 it unchecks every other examiner and
 * refreshes, and otherwise it counts checked entries and reverts the new check if the count
 * exceeds maxCheckCount. setExaminers swaps in a new list and redraws.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.model.ExaminerEntity;

import app.order.OrderProvider;

import java.util.List;

import app.util.StringUtils;

public class ChooseExaminerAdapter extends RecyclerView.Adapter<ChooseExaminerAdapter.ViewHoder> {
    private Context context;
    private List<ExaminerEntity.Examiner> examiners;
    /**
     * Upper bound on checked examiners; the value 1 switches onCheckChanged to single-choice mode.
     */
    private int maxCheckCount;

    public ChooseExaminerAdapter(Context context, List<ExaminerEntity.Examiner> list, int count) {
        this.context = context;
        this.examiners = list;
        this.maxCheckCount = count;
    }

    /**
     * Counts checked entries, including the one the click handler just checked, and allows the
     * check when the count is at most maxCheckCount. For example, with a limit of 3 and three
     * already checked, a fourth tap gives hadcheck 4, so it returns false. A null or empty list
     * returns false.
     */
    private boolean canCheckMore() {
        if (examiners != null && examiners.size() > 0) {
            int hadcheck = 0;
            for (int i = 0; i < examiners.size(); i++) {
                if (examiners.get(i).isIscheck()) {
                    hadcheck++;
                }
            }
            Logger.d("ChooseExaminerAdapter", "hadcheck:" + hadcheck);
            Logger.d("ChooseExaminerAdapter", "num:" + maxCheckCount);
            if (hadcheck <= maxCheckCount) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Called only after the examiner's flag and box were set to checked, so it either keeps that
     * choice or rolls it back.
     */
    private void onCheckChanged(CheckBox cb_check, ExaminerEntity.Examiner examiner) {
        if (cb_check != null && examiner != null) {
            // Single-choice mode: any other checked examiner, matched by a different examiner id,
            // is cleared, and the whole list rebinds so the other rows' boxes update.
            if (maxCheckCount == 1) {
                if (examiners != null && examiners.size() > 0) {
                    for (int i = 0; i < examiners.size(); i++) {
                        if (examiners.get(i).isIscheck()) {
                            if (examiner.getExaminerId() != examiners.get(i).getExaminerId()) {
                                examiners.get(i).setIscheck(false);
                            }
                        }
                    }
                }
                notifyDataSetChanged();
            } else {
                boolean canCheck = canCheckMore();
                // Over the limit: a toast names the limit, and both the entity flag and the
                // visible box are reset, which undoes the click.
                if (!canCheck) {
                    ToastUtils.showShortToast(context, "只能勾选" + maxCheckCount + "个体检人");
                    examiner.setIscheck(false);
                    cb_check.setChecked(false);
                }
            }
        }
    }

    /**
     * Builds a combined label: maritalStatus 1 gives the married text and any other value the
     * unmarried text, then sex 1 appends the male text and any other value the female text. For
     * example, (1, 0) yields unmarried followed by male.
     */
    public String getSexMaritalText(int sex, int maritalStatus) {
        StringBuilder sb = new StringBuilder();
        if (maritalStatus == 1) {
            sb.append("已婚");
        } else {
            sb.append("未婚");
        }
        if (sex == 1) {
            sb.append("男");
        } else {
            sb.append("女");
        }
        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return examiners.size();
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHoder holder, int position) {
        if (examiners != null && examiners.size() > 0) {
            String name = examiners.get(position).getName();
            // An empty name clears whatever text the recycled row already had.
            if (!StringUtils.isEmpty(name)) {
                holder.nameView.setText(name);
            } else {
                holder.nameView.setText("");
            }
            holder.sexView.setText(getSexMaritalText(examiners.get(position).getSex(), examiners.get(position).getMaritalStatus()));
            String idType = getCertificateTypeName(examiners.get(position).getCertificateType());
            String idNo = examiners.get(position).getIdNumber();
            // Two spaces separate the type label from the number; an unknown certificate type
            // leaves only the spaces and the number.
            holder.idView.setText(idType + "  " + (StringUtils.isEmpty(idNo) ? "" : idNo));

            // The box is set from the entity flag on every bind, because a recycled row may still
            // show the previous item's state.
            if (examiners.get(position).isIscheck()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The position is stored as a tag and read back at click time, so the listener,
            // replaced on each bind, looks up the examiner the row currently shows.
            holder.detailButton.setTag(position);
            holder.detailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO analytics SDK before the click is
                    // handled.
                    VdsAgent.onClick(this, v);
                    int index = (int) holder.detailButton.getTag();
                    OrderProvider.getInstance().openInputExaminerInfo(context, 2, examiners.get(index));
                }
            });

            /**
             * 控制CheckBox选取控制
             */
            holder.checkBox.setTag(position);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Toggles based on the entity flag, not the box's own state. Unchecking needs
                    // no limit check, while checking is passed to onCheckChanged, which may revert
                    // it.
                    int curIndex = (int) holder.checkBox.getTag();
                    if (examiners.get(curIndex).isIscheck()) {
                        examiners.get(curIndex).setIscheck(false);
                        holder.checkBox.setChecked(false);
                    } else {
                        examiners.get(curIndex).setIscheck(true);
                        holder.checkBox.setChecked(true);
                        onCheckChanged(holder.checkBox, examiners.get(curIndex));
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public ViewHoder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131427803, parent, false);
        return new ViewHoder(view);
    }


    public class ViewHoder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView nameView;
        private TextView sexView;
        private TextView idView;
        private ImageView detailButton;

        public ViewHoder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_check);
            nameView = itemView.findViewById(R.id.tv_name);
            sexView = itemView.findViewById(R.id.tv_sex);
            idView = itemView.findViewById(R.id.tv_idcard);
            detailButton = itemView.findViewById(R.id.iv_edit);
        }
    }

    /**
     * Replaces the backing list; the checked flags travel with the new entities.
     */
    public void setExaminers(List<ExaminerEntity.Examiner> examiners) {
        this.examiners = examiners;
        notifyDataSetChanged();
    }

    /**
     * Maps 1 to the ID card label, 2 to the Hong Kong, Macau and Taiwan document label and 3 to
     * the passport label; any other code gives an empty string.
     */
    private String getCertificateTypeName(int certificateType) {
        switch (certificateType) {
            case 1:
                return "身份证";
            case 2:
                return "港澳台证件";
            case 3:
                return "护照";
        }
        return "";
    }

}
