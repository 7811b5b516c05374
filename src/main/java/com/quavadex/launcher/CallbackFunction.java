/*
 * Single-argument function: when invoked, it has the owner's dispatcher dispatch the stored target
 * and argument, then returns Unit.
 */
package com.quavadex.launcher;

import kotlin.Unit;

public final class CallbackFunction extends BaseIdentifier implements UnaryFunction {
        public final CallbackOwner owner;
        public final CallbackTarget target;
        public final Object argument;

        public CallbackFunction(CallbackOwner owner, CallbackTarget target, Object argument) {
            super(1);
            this.owner = owner;
            this.target = target;
            this.argument = argument;
        }

        @Override
        public final Object invoke(Object it) {
            // The argument is cast but never read; anything other than a CallbackScope fails here
            // with ClassCastException.
            CallbackScope scope = (CallbackScope) it;
            this.owner.dispatcher.dispatch(this.target, this.argument);
            return Unit.INSTANCE;
        }
    }
