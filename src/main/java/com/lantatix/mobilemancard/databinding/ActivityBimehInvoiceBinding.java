/*
 * Holds typed references to the views of the activity_bimeh_invoice layout, so callers can reach
 * them without doing their own id lookups. Either inflate method inflates that layout and passes
 * the resulting root to bind. bind looks up every required child by id in a fixed order and wraps
 * the toolbar child in a ToolbarBinding. Only after all of that does it call the private
 * constructor, which stores each reference in a final field. If any lookup comes back null, bind
 * stops there and throws a NullPointerException naming the first missing id, so a partly filled
 * instance never exists. getRoot hands back the root ConstraintLayout the instance was built from.
 */
package com.lantatix.mobilemancard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.mobilemancard.R;

/**
 * Binds each view in the target layout file.
 */

public final class ActivityBimehInvoiceBinding implements ViewBinding {
    /**
     * The root of the inflated layout, cast to ConstraintLayout in bind. It is kept private and
     * reached only through getRoot, which the ViewBinding interface requires every binding to
     * provide.
     */
    private final ConstraintLayout rootView;
    /**
     * Each field type must match the class the layout declares for that id. bind casts every
     * lookup result to these types, so a mismatch throws ClassCastException instead of yielding a
     * binding.
     */
    public final Button btnConfirm;
    public final Button btnScan;
    /**
     * The twelve ConstraintLayout fields from clAmount to div1 are looked up in bind in this
     * declaration order. That order also decides which one is reported when several of them are
     * absent.
     */
    public final ConstraintLayout clAmount;
    public final ConstraintLayout clBody;
    public final ConstraintLayout clData1;
    public final ConstraintLayout clData2;
    public final ConstraintLayout clData3;
    public final ConstraintLayout clData4;
    public final ConstraintLayout clHeader;
    public final ConstraintLayout clInvoice;
    public final ConstraintLayout clPaymentInfo;
    public final ConstraintLayout clPaymentType;
    public final ConstraintLayout clStore;
    public final ConstraintLayout div1;
    /**
     * The four ImageViews are looked up after div1 and before the toolbar, in the order they are
     * declared here.
     */
    public final ImageView ivCircleButton;
    public final ImageView ivLeft;
    public final ImageView ivLogo;
    public final ImageView ivRight;
    /**
     * Unlike the other fields, this is a nested binding built by ToolbarBinding.bind from the
     * toolbar view. The toolbar's own children are reached through it rather than through this
     * class.
     */
    public final ToolbarBinding toolbar;
    /**
     * The sixteen TextViews from tvAlert to tvRial are bound last, after the toolbar, in this same
     * order.
     */
    public final TextView tvAlert;
    public final TextView tvAmount;
    public final TextView tvAmountTitle;
    public final TextView tvData1;
    public final TextView tvData2;
    public final TextView tvData3;
    public final TextView tvData4;
    public final TextView tvLabel1;
    public final TextView tvLabel2;
    public final TextView tvLabel3;
    public final TextView tvLabel4;
    public final TextView tvName;
    public final TextView tvPaymentAmount;
    public final TextView tvPaymentTitle;
    public final TextView tvPaymentType;
    public final TextView tvRial;

    /**
     * Inflates with no parent and no attaching. With a null parent the inflater has no parent to
     * derive layout params from. Passing false for attachToParent keeps the two-argument overload
     * from dereferencing that null parent.
     */
    public static ActivityBimehInvoiceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    /**
     * Passes the parent to LayoutInflater but with false, so the inflater can build layout params
     * suited to the parent while leaving the root detached. Attaching, when asked for, happens
     * separately below. If attachToParent is true, parent must be non-null, or addView throws a
     * NullPointerException.
     */
    public static ActivityBimehInvoiceBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_bimeh_invoice, parent, false);
        if (attachToParent) {
            // The root is added before bind runs. If bind then throws for a missing view, the root
            // stays attached to parent even though no binding is returned.
            parent.addView(root);
        }
        // Any exception from bind, such as a missing view or a wrong view class, propagates
        // straight to the caller of inflate.
        return bind(root);
    }

    /**
     * Returns the same root that was given to bind, narrowed to ConstraintLayout. The interface
     * declares a View return type, and this covariant override lets callers use the layout class
     * directly.
     */
    public ConstraintLayout getRoot(){
        return this.rootView;
    }

    /**
     * Private, so bind is the only way to create an instance. That keeps the rule that every view
     * reference was checked before the object exists. Many parameters share a type, so swapping
     * two ConstraintLayout or TextView arguments would still compile but bind the wrong view. The
     * order here must match the call in bind.
     */
    private ActivityBimehInvoiceBinding(ConstraintLayout rootView, Button btnConfirm,
            Button btnScan, ConstraintLayout clAmount, ConstraintLayout clBody,
            ConstraintLayout clData1, ConstraintLayout clData2, ConstraintLayout clData3,
            ConstraintLayout clData4, ConstraintLayout clHeader, ConstraintLayout clInvoice,
            ConstraintLayout clPaymentInfo, ConstraintLayout clPaymentType,
            ConstraintLayout clStore, ConstraintLayout div1, ImageView ivCircleButton,
            ImageView ivLeft, ImageView ivLogo, ImageView ivRight, ToolbarBinding toolbar,
            TextView tvAlert, TextView tvAmount, TextView tvAmountTitle, TextView tvData1,
            TextView tvData2, TextView tvData3, TextView tvData4, TextView tvLabel1,
            TextView tvLabel2, TextView tvLabel3, TextView tvLabel4, TextView tvName,
            TextView tvPaymentAmount, TextView tvPaymentTitle, TextView tvPaymentType,
            TextView tvRial) {
        // These are plain assignments with no checks; all validation happens in bind before this
        // constructor runs.
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.btnScan = btnScan;
        this.clAmount = clAmount;
        this.clBody = clBody;
        this.clData1 = clData1;
        this.clData2 = clData2;
        this.clData3 = clData3;
        this.clData4 = clData4;
        this.clHeader = clHeader;
        this.clInvoice = clInvoice;
        this.clPaymentInfo = clPaymentInfo;
        this.clPaymentType = clPaymentType;
        this.clStore = clStore;
        this.div1 = div1;
        this.ivCircleButton = ivCircleButton;
        this.ivLeft = ivLeft;
        this.ivLogo = ivLogo;
        this.ivRight = ivRight;
        this.toolbar = toolbar;
        this.tvAlert = tvAlert;
        this.tvAmount = tvAmount;
        this.tvAmountTitle = tvAmountTitle;
        this.tvData1 = tvData1;
        this.tvData2 = tvData2;
        this.tvData3 = tvData3;
        this.tvData4 = tvData4;
        this.tvLabel1 = tvLabel1;
        this.tvLabel2 = tvLabel2;
        this.tvLabel3 = tvLabel3;
        this.tvLabel4 = tvLabel4;
        this.tvName = tvName;
        this.tvPaymentAmount = tvPaymentAmount;
        this.tvPaymentTitle = tvPaymentTitle;
        this.tvPaymentType = tvPaymentType;
        this.tvRial = tvRial;
    }

    /**
     * Looks up each required child of rootView by id, casts it to its field type, and returns a
     * new binding once every one is found. The lookups are nested ifs inside the block labelled
     * missingId: each success leads to the next lookup, and the first null sends control through
     * its else branch to the end of the block, where the exception is built. For example, if
     * btnConfirm and btnScan are found but clAmount is not, id holds R.id.clAmount when control
     * leaves the block, and the message names clAmount.
     */
    public static ActivityBimehInvoiceBinding bind(View rootView) {
        // Holds the id of the lookup in progress. It is declared outside the labelled block so it
        // is still in scope afterwards, where it identifies the missing view for the error
        // message.
        int id;
        // Control leaves this block in only two ways: by the return deep inside, or by reaching
        // its end after some lookup failed. No path reaches the end with all views found, so the
        // code after the block always throws.
        missingId:
        {
            // id is set before each lookup, so if that lookup returns null, id already names the
            // missing view.
            id = R.id.btnConfirm;
            // findChildViewById returns null when no view with this id is found, and the null
            // checks below test for exactly that. btnConfirm is checked first, so its absence is
            // reported ahead of any other.
            Button btnConfirm = (Button) ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm != null) {
                id = R.id.btnScan;
                Button btnScan = (Button) ViewBindings.findChildViewById(rootView, id);
                if (btnScan != null) {
                    id = R.id.clAmount;
                    // The cast is applied to the raw lookup result before the null check. Casting
                    // null succeeds in Java, so a missing view still reaches its else branch
                    // instead of failing at the cast.
                    ConstraintLayout clAmount = (ConstraintLayout) ViewBindings
                            .findChildViewById(rootView, id);
                    if (clAmount != null) {
                        id = R.id.clBody;
                        ConstraintLayout clBody = (ConstraintLayout) ViewBindings
                                .findChildViewById(rootView, id);
                        if (clBody != null) {
                            id = R.id.clData1;
                            ConstraintLayout clData1 = (ConstraintLayout) ViewBindings
                                    .findChildViewById(rootView, id);
                            // clData1 to clData4 are checked in numeric order. If clData2 and
                            // clData3 are both absent, only clData2 is reported, because the
                            // lookups stop at the first null.
                            if (clData1 != null) {
                                id = R.id.clData2;
                                ConstraintLayout clData2 = (ConstraintLayout) ViewBindings
                                        .findChildViewById(rootView, id);
                                if (clData2 != null) {
                                    id = R.id.clData3;
                                    ConstraintLayout clData3 = (ConstraintLayout) ViewBindings
                                            .findChildViewById(rootView, id);
                                    if (clData3 != null) {
                                        id = R.id.clData4;
                                        ConstraintLayout clData4 = (ConstraintLayout) ViewBindings
                                                .findChildViewById(rootView, id);
                                        if (clData4 != null) {
                                            id = R.id.clHeader;
                                            ConstraintLayout clHeader = (ConstraintLayout) ViewBindings
                                                    .findChildViewById(rootView, id);
                                            if (clHeader != null) {
                                                id = R.id.clInvoice;
                                                ConstraintLayout clInvoice = (ConstraintLayout) ViewBindings
                                                        .findChildViewById(rootView, id);
                                                if (clInvoice != null) {
                                                    id = R.id.clPaymentInfo;
                                                    ConstraintLayout clPaymentInfo = (ConstraintLayout) ViewBindings
                                                            .findChildViewById(rootView, id);
                                                    if (clPaymentInfo != null) {
                                                        id = R.id.clPaymentType;
                                                        ConstraintLayout clPaymentType = (ConstraintLayout) ViewBindings
                                                                .findChildViewById(rootView, id);
                                                        if (clPaymentType != null) {
                                                            id = R.id.clStore;
                                                            ConstraintLayout clStore = (ConstraintLayout) ViewBindings
                                                                    .findChildViewById(rootView,
                                                                            id);
                                                            if (clStore != null) {
                                                                // div1 goes through the same ConstraintLayout cast
                                                                // as the cl containers, so the layout must declare
                                                                // it with that class.
                                                                id = R.id.div1;
                                                                ConstraintLayout div1 = (ConstraintLayout) ViewBindings
                                                                        .findChildViewById(rootView,
                                                                                id);
                                                                if (div1 != null) {
                                                                    // From here the four ImageViews are looked up in
                                                                    // turn: ivCircleButton, ivLeft, ivLogo, then
                                                                    // ivRight.
                                                                    id = R.id.ivCircleButton;
                                                                    ImageView ivCircleButton = (ImageView) ViewBindings
                                                                            .findChildViewById(rootView,
                                                                                    id);
                                                                    if (ivCircleButton != null) {
                                                                        id = R.id.ivLeft;
                                                                        ImageView ivLeft = (ImageView) ViewBindings
                                                                                .findChildViewById(rootView,
                                                                                        id);
                                                                        if (ivLeft != null) {
                                                                            id = R.id.ivLogo;
                                                                            ImageView ivLogo = (ImageView) ViewBindings
                                                                                    .findChildViewById(rootView,
                                                                                            id);
                                                                            if (ivLogo != null) {
                                                                                id = R.id.ivRight;
                                                                                ImageView ivRight = (ImageView) ViewBindings
                                                                                        .findChildViewById(rootView,
                                                                                                id);
                                                                                if (ivRight != null) {
                                                                                    // The toolbar lookup keeps the plain View type with
                                                                                    // no cast, because the view is handed to
                                                                                    // ToolbarBinding.bind rather than stored directly.
                                                                                    id = R.id.toolbar;
                                                                                    View toolbar =
                                                                                        ViewBindings
                                                                                        .findChildViewById(
                                                                                                rootView,
                                                                                                id);
                                                                                    if (toolbar != null) {
                                                                                        // Only the ToolbarBinding result is passed to the
                                                                                        // constructor, never the raw toolbar view. Whatever
                                                                                        // ToolbarBinding.bind throws escapes this method
                                                                                        // before tvAlert and the later views are looked up.
                                                                                        ToolbarBinding
                                                                                            toolbar_binding
                                                                                            = ToolbarBinding.bind(toolbar);
                                                                                        // The TextView lookups that follow run in the same
                                                                                        // order as the constructor's TextView parameters,
                                                                                        // tvAlert through tvRial.
                                                                                        id = R.id.tvAlert;
                                                                                        TextView tvAlert = (TextView) ViewBindings
                                                                                                .findChildViewById(rootView,
                                                                                                id);
                                                                                        if (tvAlert != null) {
                                                                                            id = R.id.tvAmount;
                                                                                            TextView tvAmount = (TextView) ViewBindings
                                                                                                .findChildViewById(rootView,
                                                                                                id);
                                                                                            if (tvAmount != null) {
                                                                                                id = R.id.tvAmountTitle;
                                                                                                TextView tvAmountTitle = (TextView) ViewBindings
                                                                                                .findChildViewById(rootView,
                                                                                                id);
                                                                                                if (tvAmountTitle != null) {
                                                                                                    // tvData1 to tvData4 are looked up before tvLabel1
                                                                                                    // to tvLabel4. So when both a data view and a label
                                                                                                    // view are absent, the data view is the one
                                                                                                    // reported.
                                                                                                    id = R.id.tvData1;
                                                                                                    TextView tvData1 = (TextView) ViewBindings
                                                                                                    .findChildViewById(rootView,
                                                                                                    id);
                                                                                                    if (tvData1 != null) {
                                                                                                        id = R.id.tvData2;
                                                                                                        TextView tvData2 = (TextView) ViewBindings
                                                                                                        .findChildViewById(rootView,
                                                                                                        id);
                                                                                                        if (tvData2 != null) {
                                                                                                            id = R.id.tvData3;
                                                                                                            TextView tvData3 = (TextView) ViewBindings
                                                                                                            .findChildViewById(rootView,
                                                                                                            id);
                                                                                                            if (tvData3 != null) {
                                                                                                                id = R.id.tvData4;
                                                                                                                TextView tvData4 = (TextView) ViewBindings
                                                                                                                .findChildViewById(rootView,
                                                                                                                id);
                                                                                                                if (tvData4 != null) {
                                                                                                                    id = R.id.tvLabel1;
                                                                                                                    TextView tvLabel1 = (TextView) ViewBindings
                                                                                                                    .findChildViewById(rootView,
                                                                                                                    id);
                                                                                                                    if (tvLabel1 != null) {
                                                                                                                        id = R.id.tvLabel2;
                                                                                                                        TextView tvLabel2 = (TextView) ViewBindings
                                                                                                                        .findChildViewById(rootView,
                                                                                                                        id);
                                                                                                                        if (tvLabel2 != null) {
                                                                                                                            id = R.id.tvLabel3;
                                                                                                                            TextView tvLabel3 = (TextView) ViewBindings
                                                                                                                            .findChildViewById(rootView,
                                                                                                                            id);
                                                                                                                            if (tvLabel3 != null) {
                                                                                                                                id = R.id.tvLabel4;
                                                                                                                                TextView tvLabel4 = (TextView) ViewBindings
                                                                                                                                .findChildViewById(rootView,
                                                                                                                                id);
                                                                                                                                if (tvLabel4 != null) {
                                                                                                                                    id = R.id.tvName;
                                                                                                                                    TextView tvName = (TextView) ViewBindings
                                                                                                                                    .findChildViewById(rootView,
                                                                                                                                    id);
                                                                                                                                    if (tvName != null) {
                                                                                                                                        id = R.id.tvPaymentAmount;
                                                                                                                                        TextView tvPaymentAmount = (TextView) ViewBindings
                                                                                                                                        .findChildViewById(rootView,
                                                                                                                                        id);
                                                                                                                                        if (tvPaymentAmount != null) {
                                                                                                                                            id = R.id.tvPaymentTitle;
                                                                                                                                            TextView tvPaymentTitle = (TextView) ViewBindings
                                                                                                                                            .findChildViewById(rootView,
                                                                                                                                            id);
                                                                                                                                            if (tvPaymentTitle != null) {
                                                                                                                                                id = R.id.tvPaymentType;
                                                                                                                                                TextView tvPaymentType = (TextView) ViewBindings
                                                                                                                                                .findChildViewById(rootView,
                                                                                                                                                id);
                                                                                                                                                if (tvPaymentType != null) {
                                                                                                                                                    // This is the last of the 35 lookups; reaching it
                                                                                                                                                    // means the 34 before it, the toolbar among them,
                                                                                                                                                    // all succeeded.
                                                                                                                                                    id = R.id.tvRial;
                                                                                                                                                    TextView tvRial = (TextView) ViewBindings
                                                                                                                                                    .findChildViewById(rootView,
                                                                                                                                                    id);
                                                                                                                                                    // This innermost check is the only path that returns
                                                                                                                                                    // a binding.
                                                                                                                                                    if (tvRial != null) {
                                                                                                                                                        // This is the single place an instance is created.
                                                                                                                                                        // rootView is cast to ConstraintLayout here, so a
                                                                                                                                                        // root of another class throws ClassCastException
                                                                                                                                                        // even after every child was found. The arguments
                                                                                                                                                        // follow the constructor's parameter order exactly.
                                                                                                                                                        return new ActivityBimehInvoiceBinding((ConstraintLayout)rootView,btnConfirm,btnScan,clAmount,clBody,clData1,clData2,clData3,clData4,clHeader,clInvoice,clPaymentInfo,clPaymentType,clStore,div1,ivCircleButton,ivLeft,ivLogo,ivRight,toolbar_binding,tvAlert,tvAmount,tvAmountTitle,tvData1,tvData2,tvData3,tvData4,tvLabel1,tvLabel2,tvLabel3,tvLabel4,tvName,tvPaymentAmount,tvPaymentTitle,tvPaymentType,tvRial);
                                                                                                                                                    }
                                                                                                                                                    // Reached only when tvRial is missing. From here
                                                                                                                                                    // control falls out of the labelled block with id
                                                                                                                                                    // naming tvRial.
                                                                                                                                                    id = R.id.tvRial;
                                                                                                                                                }
                                                                                                                                            } else {
                                                                                                                                                // Each else branch from here outward pairs with one
                                                                                                                                                // lookup above, innermost first. Each sets id to
                                                                                                                                                // that lookup's view before control unwinds to the
                                                                                                                                                // end of the block. This one runs when
                                                                                                                                                // tvPaymentTitle was the first view missing.
                                                                                                                                                id = R.id.tvPaymentTitle;
                                                                                                                                            }
                                                                                                                                        } else {
                                                                                                                                            id = R.id.tvPaymentAmount;
                                                                                                                                        }
                                                                                                                                    } else {
                                                                                                                                        id = R.id.tvName;
                                                                                                                                    }
                                                                                                                                } else {
                                                                                                                                    id = R.id.tvLabel4;
                                                                                                                                }
                                                                                                                            } else {
                                                                                                                                id = R.id.tvLabel3;
                                                                                                                            }
                                                                                                                        } else {
                                                                                                                            id = R.id.tvLabel2;
                                                                                                                        }
                                                                                                                    } else {
                                                                                                                        id = R.id.tvLabel1;
                                                                                                                    }
                                                                                                                } else {
                                                                                                                    id = R.id.tvData4;
                                                                                                                }
                                                                                                            } else {
                                                                                                                id = R.id.tvData3;
                                                                                                            }
                                                                                                        } else {
                                                                                                            id = R.id.tvData2;
                                                                                                        }
                                                                                                    } else {
                                                                                                        id = R.id.tvData1;
                                                                                                    }
                                                                                                } else {
                                                                                                    id = R.id.tvAmountTitle;
                                                                                                }
                                                                                            } else {
                                                                                                id = R.id.tvAmount;
                                                                                            }
                                                                                        } else {
                                                                                            id = R.id.tvAlert;
                                                                                        }
                                                                                    } else {
                                                                                        // Toolbar missing: ToolbarBinding.bind is never
                                                                                        // called, and none of the sixteen TextViews are
                                                                                        // looked up.
                                                                                        id = R.id.toolbar;
                                                                                    }
                                                                                } else {
                                                                                    id = R.id.ivRight;
                                                                                }
                                                                            } else {
                                                                                id = R.id.ivLogo;
                                                                            }
                                                                        } else {
                                                                            id = R.id.ivLeft;
                                                                        }
                                                                    } else {
                                                                        id = R.id.ivCircleButton;
                                                                    }
                                                                } else {
                                                                    id = R.id.div1;
                                                                }
                                                            } else {
                                                                id = R.id.clStore;
                                                            }
                                                        } else {
                                                            id = R.id.clPaymentType;
                                                        }
                                                    } else {
                                                        id = R.id.clPaymentInfo;
                                                    }
                                                } else {
                                                    id = R.id.clInvoice;
                                                }
                                            } else {
                                                // clHeader missing: the six clData containers and
                                                // earlier views were found, but nothing after
                                                // clHeader was checked.
                                                id = R.id.clHeader;
                                            }
                                        } else {
                                            id = R.id.clData4;
                                        }
                                    } else {
                                        id = R.id.clData3;
                                    }
                                } else {
                                    id = R.id.clData2;
                                }
                            } else {
                                id = R.id.clData1;
                            }
                        } else {
                            id = R.id.clBody;
                        }
                    } else {
                        id = R.id.clAmount;
                    }
                } else {
                    // btnScan missing: btnConfirm was found, but none of the 33 later views were
                    // looked up.
                    id = R.id.btnScan;
                }
            } else {
                // Outermost else: btnConfirm, the very first lookup, was missing, so nothing else
                // was looked up.
                id = R.id.btnConfirm;
            }
        } // missingId


        // getResourceName turns the numeric id into its full resource name, in the form
        // package:type/entry. The message therefore ends with something like id/btnConfirm rather
        // than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException carrying the readable name is thrown instead of returning null,
        // so callers get either a complete binding or an exception. The local variable missingId
        // shares the label's name, which Java allows because labels and variables live in separate
        // namespaces.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));

    } // bind function
}
