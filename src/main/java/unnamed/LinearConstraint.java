/*
 * Holds one row of a linear system as a basic variable equal to a constant plus weighted terms
 * kept in a SparseRow, which is the form toString prints. The set...Constraint builders and
 * addVariable add to whatever terms are already present, so a reused row has to go through reset
 * first. pivotIn later solves the row for a chosen variable, copyFrom takes over another row's
 * terms, and pickEntering hands the terms to SparseRow.pickVariable to choose a variable.
 */
package unnamed;

public class LinearConstraint implements Row.Constraint {

    /**
     * Null until pivotIn runs; while it is null, toString prints 0 on the left-hand side.
     */
    Cursor2 basicVariable = null;
    public float constant = 0.0F;
    boolean isInverted = false;

    public final SparseRow terms;
    public boolean isSolved = false;

    public LinearConstraint(ProviderRegistry constraintSolver) {
        this.terms = new SparseRow(this, constraintSolver);
    }

    /**
     * Adds the same variable with +1 and then -1; the result depends on how SparseRow.add merges
     * repeated entries.
     */
    public final LinearConstraint addPair(Row aDimension, int l) {
        this.terms.add(aDimension.getVariable(l), 1.0F);
        this.terms.add(aDimension.getVariable(l), -1.0F);
        return this;
    }

    /**
     * Encodes end + size − begin with the inset as constant, and flips every sign when the inset
     * is negative so that the stored constant never becomes negative. Example: inset −8 gives
     * constant 8 and terms +begin − end − size, while inset 0 leaves the constant as it was.
     */
    public final LinearConstraint setSumConstraint(Cursor2 beginVariable, Cursor2 endVariable, Cursor2 sizeVariable, int inset) {
        boolean flag = false;
        if (inset != 0) {
            if (inset < 0) {
                inset *= -1;
                flag = true;
            }

            this.constant = inset;
        }

        if (!flag) {
            this.terms.add(beginVariable, -1.0F);
            this.terms.add(endVariable, 1.0F);
            this.terms.add(sizeVariable, 1.0F);
            return this;
        } else {
            this.terms.add(beginVariable, 1.0F);
            this.terms.add(endVariable, -1.0F);
            this.terms.add(sizeVariable, -1.0F);
            return this;
        }
    }

    /**
     * Builds end − begin + bias·descriptor − bias·reference and leaves the constant untouched;
     * with bias 0.5 the last two weights are +0.5 and −0.5.
     */
    public final LinearConstraint setWeightedConstraint(Cursor2 beginVariable, Cursor2 endVariable, Cursor2 descriptor, Cursor2 referenceVariable, float bias) {
        this.terms.add(beginVariable, -1.0F);
        this.terms.add(endVariable, 1.0F);
        this.terms.add(descriptor, bias);
        this.terms.add(referenceVariable, -bias);
        return this;
    }

    @Override
    public final Cursor2 pickEntering(boolean[] mask) {
        return this.terms.pickVariable(mask, null);
    }

    /**
     * Only terms, basicVariable and constant are cleared; isInverted and isSolved keep their
     * values.
     */
    @Override
    public final void reset() {
        this.terms.clear();
        this.basicVariable = null;
        this.constant = 0.0F;
    }


    /**
     * Only another LinearConstraint is copied, and any other source, including null, leaves this
     * row unchanged. Only the terms come across: basicVariable becomes null and this row keeps its
     * own constant.
     */
    @Override
    public final void copyFrom(Row.Constraint source) { // Linear constraint only
        if (source != null && source instanceof LinearConstraint) {
            LinearConstraint other = (LinearConstraint) source;
            this.basicVariable = null;
            this.terms.clear();
            for (int i = 0; i < other.terms.size; i++) {
                Cursor2 descriptor = other.terms.getVariable(i);
                float coefficient = other.terms.weightAt(i);
                this.terms.addWithUpdate(descriptor, coefficient, true);
            }
        }
    }

    /**
     * Solves the row for aVariable so that basic = constant + terms still holds. Example, with
     * removeVariable returning 2 for x: 0 = 6 + 2x + 4y gets divided by −2 and becomes x = −3 −
     * 2y.
     */
    final void pivotIn(Cursor2 aVariable) {
        // A previous basic variable goes back into the terms with weight −1, turning basic = rest
        // into 0 = rest − basic before the new pivot.
        if (this.basicVariable != null) {
            this.terms.add(this.basicVariable, -1.0F);
            this.basicVariable = null;
        }

        float coefficient = this.terms.removeVariable(aVariable, true) * -1.0F;
        this.basicVariable = aVariable;
        // A removed weight of −1 already gives the right form, as when 0 = 5 − x + y becomes x = 5
        // + y, so the division is skipped. The chosen variable needs a non-zero weight, because
        // dividing by zero would spoil every value in the row.
        if (coefficient != 1.0F) {
            this.constant /= coefficient;
            // Divide every remaining term by the pivot coefficient
            SparseRow terms = this.terms;
            int current = terms.head;
            int counter = 0;
            while (current != -1 && counter < terms.size) {
                terms.weights[current] /= coefficient;
                current = terms.nextIndexes[current];
                counter++;
            }
        }
    }

    /**
     * Same as setSumConstraint except that size takes the sign of begin. A positive inset gives
     * end − begin − size, and a negative one gives +begin − end + size with the inset's magnitude
     * as constant.
     */
    public final LinearConstraint setSumConstraintNegated(Cursor2 beginVariable, Cursor2 endVariable, Cursor2 sizeVariable, int inset) {
        boolean flag = false;
        if (inset != 0) {
            if (inset < 0) {
                inset *= -1;
                flag = true;
            }

            this.constant = inset;
        }

        if (!flag) {
            this.terms.add(beginVariable, -1.0F);
            this.terms.add(endVariable, 1.0F);
            this.terms.add(sizeVariable, -1.0F);
            return this;
        } else {
            this.terms.add(beginVariable, 1.0F);
            this.terms.add(endVariable, -1.0F);
            this.terms.add(sizeVariable, 1.0F);
            return this;
        }
    }

    /**
     * Stores 0 = −bias + 0.5·three + 0.5·four − 0.5·one − 0.5·two, so half of three plus four
     * minus half of one plus two equals the bias; for example, bias 4 stores constant −4.
     */
    public final LinearConstraint setAveragingConstraint(Cursor2 oneVariable, Cursor2 twoVariable, Cursor2 threeVariable, Cursor2 fourVariable, float bias) {
        this.terms.add(threeVariable, 0.5F);
        this.terms.add(fourVariable, 0.5F);
        this.terms.add(oneVariable, -0.5F);
        this.terms.add(twoVariable, -0.5F);
        this.constant = -bias;
        return this;
    }


    @Override
    public final Cursor2 getBasicVariable() {
        return this.basicVariable;
    }

    /**
     * Strength 1 maps to weight 1 and each level up to 5 multiplies the weight by 1000 (2 → 1000,
     * 3 → 1e6, 4 → 1e9, 5 → 1e12). Any other strength value falls back to weight 1.
     */
    @Override
    public void addVariable(Cursor2 v) {
        float preferredStrength = 1.0F;
        if (v.strength != 1) {
            if (v.strength == 2) {
                preferredStrength = 1000.0F;
            } else if (v.strength == 3) {
                preferredStrength = 1.0E+6F;
            } else if (v.strength == 4) {
                preferredStrength = 1.0E+9F;
            } else if (v.strength == 5) {
                preferredStrength = 1.0E+12F;
            }
        }

        this.terms.add(v, preferredStrength);
    }


    /**
     * Skips null variables and zero weights, prints weight 1 without a number, and gives a
     * negative first term a bare "- " prefix. Example: with no basic variable, constant 0 and
     * terms a: −1, b: 2 the result is "0 = - a + 2.0 b"; with no terms and a zero constant it is
     * "0 = 0.0".
     */
    @Override
    public String toString() {
        String str = "";
        if (this.basicVariable == null) {
            str = str + "" + 0;
        } else {
            str = str + "" + this.basicVariable;
        }
        str = str + " = ";
        boolean hasMember = false;
        if (this.constant != 0.0F) {
            str = str + this.constant;
            hasMember = true;
        }

        int i = 0;

        for (int size = this.terms.size; i < size; ++i) {
            Cursor2 descriptor = this.terms.getVariable(i);
            if (descriptor != null) {
                float coefficient = this.terms.weightAt(i);
                if (coefficient != 0.0F) {
                    String strVar = descriptor.toString();
                    if (!hasMember) {
                        if (coefficient < 0.0F) {
                            str = str + "- ";
                            coefficient *= -1.0F;
                        }
                    } else if (coefficient > 0.0F) {
                        str = str + " + ";
                    } else {
                        str = str + " - ";
                        coefficient *= -1.0F;
                    }
                    if (coefficient != 1.0F) {
                        str = str + coefficient + " ";
                    }

                    str = str + strVar;
                    hasMember = true;
                }
            }
        }

        if (!hasMember) {
            str = str + "0.0";
        }
        return str;
    }
}
