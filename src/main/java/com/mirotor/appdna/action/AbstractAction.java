/*
 * Base class for actions: configure keeps the given options map as the dna that getDna returns,
 * and subclasses supply perform.
 */
package com.mirotor.appdna.action;

import com.mirotor.appdna.DnaMap;

public abstract class AbstractAction implements Action {

  protected DnaMap dna;

  public AbstractAction() {
    super();
  }

  @Override
  public void configure(final DnaMap options) {
    this.dna = options;
  }

  @Override
  public abstract void perform(final ActionContext actionContext);

  @Override
  public DnaMap getDna() {
    return dna;
  }
}
