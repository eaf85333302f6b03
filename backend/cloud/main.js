// Cloud code of the PassoTime backend. On PostgreSQL a row whose array field is unset fails a
// "not contained in" query (whereNotContainedIn), which Parse's document store matches; the app
// leaves the block lists of posts and pages unset until someone is blocked, so they start empty.
const blockLists = { FMessageData: 'BlockUserId', Passotime_Pages: 'Block_List' };

for (const [className, field] of Object.entries(blockLists)) {
	Parse.Cloud.beforeSave(className, request => {
		if (request.object.get(field) === undefined) {
			request.object.set(field, []);
		}
	});
}
