// Cloud code of the PassoTime backend. On PostgreSQL a row whose array field is unset fails a
// "not contained in" query (whereNotContainedIn), which Parse's document store matches; the app
// leaves the block lists of posts and pages unset until someone is blocked, so they start empty.
const blockLists = { FMessageData: 'BlockUserId', Passotime_Pages: 'Block_List' };

// A post's comments are three parallel arrays the app appends to; PostgreSQL's append (array_add) drops the
// repeats already in an array (two comments in the same minute share a time), so they are saved whole.
const wholeArrays = { FMessageData: ['New_Comment', 'New_CommentId', 'New_Commenttime'] };

for (const [className, field] of Object.entries(blockLists)) {
	Parse.Cloud.beforeSave(className, request => {
		if (request.object.get(field) === undefined) {
			request.object.set(field, []);
		}
		for (const key of wholeArrays[className] || []) {
			if (request.object.dirtyKeys().includes(key)) {
				request.object.set(key, request.object.get(key));
			}
		}
	});
}

// The forgot-password screen: clients never read a user's security answer (config.json's protectedFields), so
// it is checked here, ignoring case. checkAnswer lets the screen go on to the new password; a user who can't log
// in then gets it set once the answer matches again.
async function userWithAnswer(username, answer) {
	const user = await new Parse.Query(Parse.User).equalTo('username', username).first({ useMasterKey: true });
	if (!user || !answer || String(user.get('Answer')).toLowerCase() !== String(answer).toLowerCase()) {
		throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'Answer does not match');
	}
	return user;
}

Parse.Cloud.define('checkAnswer', async request => {
	await userWithAnswer(request.params.username, request.params.answer);
	return 'matches';
});

Parse.Cloud.define('changePassword', async request => {
	const { username, answer, password } = request.params;
	const user = await userWithAnswer(username, answer);
	if (!password) {
		throw new Parse.Error(Parse.Error.VALIDATION_ERROR, 'Answer does not match');
	}
	user.setPassword(password);
	await user.save(null, { useMasterKey: true });
	return 'updated';
});
